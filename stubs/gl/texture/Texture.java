// Stands in for the engine: a texture with its pixel size; loading and binding involve no GL here.
package gl.texture;

import glstate.GLState;

public abstract class Texture {

	protected int width, height;
	private boolean loaded;

	public int getWidth() { return width; }
	public int getHeight() { return height; }

	public void load() { loaded = true; }

	public void bind(GLState gl) {
	}
}
