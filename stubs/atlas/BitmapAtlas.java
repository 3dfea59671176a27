// Stands in for the engine: a texture of a given size that bitmap sources are placed on.
package atlas;

import gl.texture.Texture;
import gl.texture.TextureManager;
import options.TextureOptions;
import pixel.PixelFormat;

public class BitmapAtlas extends Texture {

	public BitmapAtlas(TextureManager manager, int width, int height, PixelFormat format, TextureOptions options) {
		this.width = width;
		this.height = height;
	}

	/** The source would be drawn at (x, y) on upload; nothing is uploaded here. */
	public void addSource(BitmapSource source, int x, int y) {
	}
}
