// Stands in for the engine: a rectangle of a texture; its size is what sprites are laid out from.
package gl.texture;

public class TextureRegion {

	protected final o4.d_2 texture;
	protected final float x, y, width;
	protected float height;

	public TextureRegion(o4.d_2 texture, float x, float y, float width, float height) {
		this.texture = texture;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public float getWidth() { return width; }
	public float getHeight() { return height; }
	public void setTextureHeight(float height) { this.height = height; }
}
