// Stands in for the engine: the camera, the part of the scene shown on the surface.
package camera;

import glstate.GLState;

public class Camera {

	public final float x, y, width, height;

	public Camera(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	// The stand-in keeps no matrices: nothing is drawn.
	public void applySceneMatrix(GLState gl) { }
	public void applyBackgroundMatrix(GLState gl) { }
}
