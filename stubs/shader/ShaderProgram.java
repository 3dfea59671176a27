// Stands in for the engine: a shader program; binding it points GL at the vertex attributes.
package shader;

import glstate.GLState;
import vertexattribute.VertexAttributes;

public class ShaderProgram {

	public void bind(GLState gl, VertexAttributes attributes) {
		attributes.bindAll();
	}

	public void unbind(GLState gl) {
	}
}
