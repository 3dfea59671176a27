// Stands in for the engine: a mesh renderer over the project's float vertex buffer; GL is reached only when bound or drawn.
package mesh;

import gl.buffer.BufferManager;
import gl.buffer.BufferUsage;
import gl.buffer.FloatVertexBuffer;
import glstate.GLState;
import shader.ShaderProgram;
import shape.Shape;
import vertexattribute.VertexAttributes;

public class VertexBufferMeshRenderer extends FloatVertexBuffer implements MeshRenderer {

	public VertexBufferMeshRenderer(BufferManager buffers, int capacity, BufferUsage usage, boolean dynamic, VertexAttributes attributes) {
		super(buffers, capacity, usage, dynamic, attributes);
	}

	public void initialize(Shape shape) {
		markDirty();
	}

	public void bind(GLState gl, ShaderProgram program) { bindAndLink(gl, program); }
	public void unbind(GLState gl, ShaderProgram program) { unbindFrom(gl, program); }
	public void draw(int mode, int vertexCount) { drawFromStart(mode, vertexCount); }
	/**
	 * Ignores the shape and only marks the buffer dirty, while the engine writes the shape's
	 * vertices into the buffer.
	 */
	public void updateVertices(Shape shape) { markDirty(); }
	public void updateTextureCoordinates(Shape shape) { markDirty(); }
}
