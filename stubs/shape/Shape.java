// Stands in for the engine: an entity with a size, blending, a mesh and a texture; a touch area over its bounds.
package shape;

import camera.Camera;
import core.TouchArea;
import gl.texture.Texture;
import glstate.GLState;
import input.TouchEvent;
import mesh.MeshRenderer;
import node.GameNode;
import shader.ShaderProgram;

public abstract class Shape extends GameNode implements TouchArea {

	protected float width, height;
	protected ShaderProgram shaderProgram;
	private Texture texture;
	private boolean blending;
	private int blendSource, blendDestination;

	/** Scale and rotation centres start at the middle of the shape. */
	public Shape(float x, float y, float width, float height, ShaderProgram shaderProgram) {
		super(x, y);
		this.width = width;
		this.height = height;
		this.shaderProgram = shaderProgram;
		scaleCenterX = rotationCenterX = width / 2;
		scaleCenterY = rotationCenterY = height / 2;
	}

	public abstract MeshRenderer getRenderer();

	protected void onInitialize() {
	}

	protected void onUpdateVertices() {
		getRenderer().updateVertices(this);
	}

	public float getWidth() { return width; }
	public float getHeight() { return height; }
	public float getWidthScaled() { return width * scaleX; }
	public float getHeightScaled() { return height * scaleY; }
	public void setWidth(float width) { setSize(width, height); }
	public void setHeight(float height) { setSize(width, height); }

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
		onUpdateVertices();
	}

	public void setTexture(Texture texture) { this.texture = texture; }
	public void setBlendingEnabled(boolean enabled) { blending = enabled; }

	public void setBlendFunction(int source, int destination) {
		blendSource = source;
		blendDestination = destination;
	}

	public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
		return false;
	}

	public boolean contains(float x, float y) {
		float[] p = toLocalCoordinates(x, y);
		return p[0] >= 0 && p[0] <= width && p[1] >= 0 && p[1] <= height;
	}

	protected void preDraw(GLState gl, Camera camera) {
		if (texture != null) texture.bind(gl);
	}

	protected void postDraw(GLState gl, Camera camera) {
	}

	@Override
	protected void onDraw(GLState gl, Camera camera) {
		preDraw(gl, camera);
		postDraw(gl, camera);
		super.onDraw(gl, camera);
	}
}
