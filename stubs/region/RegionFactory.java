// Stands in for the engine: makes texture regions of whole textures and of atlas sources.
package region;

import atlas.BitmapAtlas;
import gl.texture.TextureRegion;

public class RegionFactory {

	public static TextureRegion create(o4.d_2 texture) {
		return new TextureRegion(texture, 0, 0, texture.getWidth(), texture.getHeight());
	}

	/** The region of a source placed on the atlas at (x, y). */
	public static TextureRegion create(BitmapAtlas atlas, s4.a_2 source, int x, int y) {
		return new TextureRegion(atlas, x, y, source.c, source.d);
	}
}
