// Stands in for the engine: a region cut into columns and rows of tiles; its size is one tile's.
package u4;

import gl.texture.TextureRegion;

public class f_2 extends TextureRegion {

	public final int columns, rows;

	private f_2(o4.d_2 texture, float x, float y, float width, float height, int columns, int rows) {
		super(texture, x, y, width / columns, height / rows);
		this.columns = columns;
		this.rows = rows;
	}

	public static f_2 j(o4.d_2 texture, int x, int y, int width, int height, int columns, int rows) {
		return new f_2(texture, x, y, width, height, columns, rows);
	}
}
