// Stands in for the engine: the font factory (on a new texture or on a given one; createStroke: stroked).
package font;

import android.graphics.Color;
import android.graphics.Typeface;

import atlas.BitmapAtlas;
import gl.texture.Texture;
import gl.texture.TextureManager;
import options.TextureOptions;
import pixel.PixelFormat;

public class FontFactory {

	public static Font create(FontManager fonts, Texture texture, float size, boolean antiAlias, int color) {
		return create(fonts, texture, Typeface.DEFAULT, size, antiAlias, color);
	}

	public static Font create(FontManager fonts, Texture texture, Typeface typeface, float size, boolean antiAlias, int color) {
		return new Font(texture, typeface, size, antiAlias, color);
	}

	public static Font create(FontManager fonts, TextureManager textures, int width, int height, TextureOptions options, Typeface typeface, float size) {
		return create(fonts, textures, width, height, options, typeface, size, true, Color.BLACK);
	}

	public static Font create(FontManager fonts, TextureManager textures, int width, int height, TextureOptions options, Typeface typeface, float size, boolean antiAlias, int color) {
		return create(fonts, new BitmapAtlas(textures, width, height, PixelFormat.RGBA_8888, options), typeface, size, antiAlias, color);
	}

	/** The stroke is drawn around each glyph on the texture; measuring is as for the plain font. */
	public static Font createStroke(FontManager fonts, Texture texture, Typeface typeface, float size, boolean antiAlias, int color, float strokeWidth, int strokeColor) {
		// strokeWidth and strokeColor are ignored in this stub, so no stroke is drawn, unlike the
		// engine's stroke font.
		return create(fonts, texture, typeface, size, antiAlias, color);
	}
}
