// Stands in for the engine: a sprite showing one tile (frame) of a tiled region.
package app.sprite;

import gl.buffer.BufferManager;
import gl.texture.TextureRegion;
import sprite.Sprite;

public class Sprite2 extends Sprite {

	private int frame;

	public Sprite2(float x, float y, TextureRegion region, BufferManager buffers) {
		super(x, y, region, buffers);
	}

	public int getFrame() { return frame; }

	public void setFrame(int frame) {
		this.frame = frame;
		getRenderer().updateTextureCoordinates(this);
	}
}
