// Stands in for the engine: the vertex buffer a shape is drawn from.
package mesh;

import glstate.GLState;
import shader.ShaderProgram;
import shape.Shape;

public interface MeshRenderer {

	void initialize(Shape shape);

	void bind(GLState gl, ShaderProgram program);

	void unbind(GLState gl, ShaderProgram program);

	void draw(int mode, int vertexCount);

	void updateVertices(Shape shape);

	void updateTextureCoordinates(Shape shape);
}
