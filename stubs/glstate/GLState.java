// Stands in for the engine: GL state for drawing; only bind and draw paths reach it.
package glstate;

import android.opengl.GLES20;

public class GLState {

	public int generateBuffer() {
		int[] ids = new int[1];
		GLES20.glGenBuffers(1, ids, 0);
		return ids[0];
	}

	public void bindBuffer(int id) { GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, id); }
	public void deleteBuffer(int id) { GLES20.glDeleteBuffers(1, new int[] { id }, 0); }

	// The stand-in keeps no matrices: nothing is drawn.
	public void pushProjectionMatrix() { }
	public void popProjectionMatrix() { }
	public void loadModelViewIdentity() { }
}
