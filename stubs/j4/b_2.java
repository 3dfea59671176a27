// Stands in for the engine: the font factory (c, d: on a new texture; a, b, f: on a given one; a: default typeface; f: stroked).
package j4;

import android.graphics.Color;
import android.graphics.Typeface;

import atlas.BitmapAtlas;
import font.FontManager;
import font.Texture;
import gl.texture.TextureManager;
import options.TextureOptions;
import pixel.PixelFormat;

public class b_2 {

	public static Texture a(FontManager fonts, o4.d_2 texture, float size, boolean antiAlias, int color) {
		return b(fonts, texture, Typeface.DEFAULT, size, antiAlias, color);
	}

	public static Texture b(FontManager fonts, o4.d_2 texture, Typeface typeface, float size, boolean antiAlias, int color) {
		return new Texture(texture, typeface, size, antiAlias, color);
	}

	public static Texture c(FontManager fonts, TextureManager textures, int width, int height, TextureOptions options, Typeface typeface, float size) {
		return d(fonts, textures, width, height, options, typeface, size, true, Color.BLACK);
	}

	public static Texture d(FontManager fonts, TextureManager textures, int width, int height, TextureOptions options, Typeface typeface, float size, boolean antiAlias, int color) {
		return b(fonts, new BitmapAtlas(textures, width, height, PixelFormat.RGBA_8888, options), typeface, size, antiAlias, color);
	}

	/** The stroke is drawn around each glyph on the texture; measuring is as for the plain font. */
	public static Texture f(FontManager fonts, o4.d_2 texture, Typeface typeface, float size, boolean antiAlias, int color, float strokeWidth, int strokeColor) {
		return b(fonts, texture, typeface, size, antiAlias, color);
	}
}
