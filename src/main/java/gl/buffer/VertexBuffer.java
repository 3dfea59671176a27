/*
 * Contract for GPU vertex buffers: binding to a shader program, drawing, and the GL lifecycle of
 * loss, unloading and disposal.
 */
package gl.buffer;

import glstate.GLState;
import lifecycle.Disposable;
import shader.ShaderProgram;

public interface VertexBuffer extends Disposable {

	void bindAndLink(GLState state, ShaderProgram program);

	void unbindFrom(GLState state, ShaderProgram program);

	void invalidate();

	void unload(GLState state);

	boolean isDynamic();

	public void drawArrays(int glMode, int first, int pCount);


public void drawFromStart(int glMode,
		int pCount);

boolean isOnGpu();
}
