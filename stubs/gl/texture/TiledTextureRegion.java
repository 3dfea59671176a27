// Stands in for the engine: a region cut into columns and rows of tiles; its size is one tile's.
package gl.texture;

public class TiledTextureRegion extends TextureRegion {

	public final int columns, rows;

	private TiledTextureRegion(Texture texture, float x, float y, float width, float height, int columns, int rows) {
		super(texture, x, y, width / columns, height / rows);
		this.columns = columns;
		this.rows = rows;
	}

	public static TiledTextureRegion create(Texture texture, int x, int y, int width, int height, int columns, int rows) {
		return new TiledTextureRegion(texture, x, y, width, height, columns, rows);
	}
}
