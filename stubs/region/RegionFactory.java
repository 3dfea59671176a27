// Stands in for the engine: makes texture regions of whole textures and of atlas sources.
package region;

import atlas.AtlasSource;
import atlas.BitmapAtlas;
import gl.texture.Texture;
import gl.texture.TextureRegion;

public class RegionFactory {

	public static TextureRegion create(Texture texture) {
		return new TextureRegion(texture, 0, 0, texture.getWidth(), texture.getHeight());
	}

	/** The region of a source placed on the atlas at (x, y). */
	public static TextureRegion create(BitmapAtlas atlas, AtlasSource source, int x, int y) {
		// Unlike the engine, this never adds the source to the atlas.
		return new TextureRegion(atlas, x, y, source.width, source.height);
	}
}
