// Stands in for the engine: a shape showing a texture region, sized from the region unless given a size.
package sprite;

import app.text.TextMesh;
import gl.buffer.BufferManager;
import gl.buffer.BufferUsage;
import gl.texture.TextureRegion;
import mesh.MeshRenderer;
import mesh.VertexBufferMeshRenderer;
import shader.DefaultShaderProgram;
import shape.Shape;

public class Sprite extends Shape {

	private final TextureRegion region;
	private final MeshRenderer renderer;

	public Sprite(float x, float y, TextureRegion region, BufferManager buffers) {
		this(x, y, region.getWidth(), region.getHeight(), region, buffers);
	}

	public Sprite(float x, float y, float width, float height, TextureRegion region, BufferManager buffers) {
		super(x, y, width, height, DefaultShaderProgram.getInstance());
		this.region = region;
		// Four vertices of five floats, laid out as a text mesh's.
		renderer = new VertexBufferMeshRenderer(buffers, 4 * 5, BufferUsage.STATIC, true, TextMesh.vertexAttributes);
	}

	public TextureRegion getBitmap() { return region; }

	@Override
	public MeshRenderer getRenderer() { return renderer; }
}
