// Stands in for the engine: a rectangle of a texture; its size is what sprites are laid out from.
package gl.texture;

public class TextureRegion {

	protected final Texture texture;
	protected final float x, y, width;
	protected float height;

	public TextureRegion(Texture texture, float x, float y, float width, float height) {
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
