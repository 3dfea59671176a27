// Stands in for the engine: a scene background, updated and drawn behind the scene.
package backgrounds;

import camera.Camera;
import glstate.GLState;

public class Background {

	public void update(float delta) {
	}

	public void draw(GLState gl, Camera camera) {
	}
}
