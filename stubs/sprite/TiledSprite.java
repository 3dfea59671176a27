// Stands in for the engine: a sprite showing one tile (frame) of a tiled region.
package sprite;

import gl.buffer.BufferManager;
import gl.texture.TextureRegion;

public class TiledSprite extends Sprite {

	private int frame;

	public TiledSprite(float x, float y, TextureRegion region, BufferManager buffers) {
		super(x, y, region, buffers);
	}

	public int getFrame() { return frame; }

	public void setFrame(int frame) {
		this.frame = frame;
		getRenderer().updateTextureCoordinates(this);
	}
}
