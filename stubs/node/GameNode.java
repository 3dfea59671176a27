// Stands in for the engine: an entity of the scene graph (children, transform, colour, modifiers, update).
package node;

import java.util.ArrayList;

import camera.Camera;
import color.Colors;
import glstate.GLState;
import handler.UpdateHandler;
import handler.UpdateQueue;
import list.GrowableList;
import modifier.EntityModifier;

public class GameNode implements Node {

	protected final GrowableList<GameNode> children = new GrowableList<GameNode>(4);
	private GameNode parent;
	private final ArrayList<EntityModifier> modifiers = new ArrayList<EntityModifier>();
	private final UpdateQueue handlers = new UpdateQueue();

	protected float x, y, angle, scaleX = 1, scaleY = 1;
	protected float rotationCenterX, rotationCenterY, scaleCenterX, scaleCenterY;
	private float red = 1, green = 1, blue = 1, alpha = 1;
	private boolean visible = true, ignoreUpdate;
	private int zIndex;

	public GameNode() {
	}

	public GameNode(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setParent(Node parent) { this.parent = (GameNode) parent; }

	/**
	 * Attaches a child that already has a parent without complaint, while the engine throws
	 * IllegalStateException for one.
	 */
	public void attachChild(Node child) {
		children.add((GameNode) child);
		child.setParent(this);
	}

	public boolean detachChild(Node child) {
		if (!children.remove(child)) return false;
		child.setParent(null);
		return true;
	}

	public void detachChildren() {
		for (GameNode c : children) c.setParent(null);
		children.clear();
	}

	/** Orders the children by z-index; equal indices keep their attach order. */
	public void sortChildren() {
		children.sort((a, b) -> Integer.compare(a.zIndex, b.zIndex));
	}

	/**
	 * Sorts at once whatever the flag, while the engine, given false, defers the sort to a later
	 * frame.
	 */
	public void sortChildren(boolean immediate) { sortChildren(); }

	public void setZIndex(int zIndex) { this.zIndex = zIndex; }

	public float getX() { return x; }
	public float getY() { return y; }
	public void setX(float x) { this.x = x; }
	public void setY(float y) { this.y = y; }
	public void setPosition(float x, float y) { this.x = x; this.y = y; }

	public float getScaleX() { return scaleX; }
	public float getScaleY() { return scaleY; }
	public void setScale(float scale) { scaleX = scale; scaleY = scale; }
	public void setScale(float scaleX, float scaleY) { this.scaleX = scaleX; this.scaleY = scaleY; }
	public void setScaleX(float scaleX) { this.scaleX = scaleX; }
	public void setScaleY(float scaleY) { this.scaleY = scaleY; }
	public void setScaleCenter(float x, float y) { scaleCenterX = x; scaleCenterY = y; }

	/** Degrees, clockwise on screen. */
	public float getAngle() { return angle; }
	public void setAngle(float angle) { this.angle = angle; }
	public void setRotationCenter(float x, float y) { rotationCenterX = x; rotationCenterY = y; }

	public float getAlpha() { return alpha; }
	public void setAlpha(float alpha) { this.alpha = alpha; }
	public float getRed() { return red; }
	public float getGreen() { return green; }
	public float getBlue() { return blue; }
	public void setColor(float red, float green, float blue) { this.red = red; this.green = green; this.blue = blue; }

	public void setColor(Colors color) {
		setColor(color.red, color.green, color.blue);
		setAlpha(color.alpha);
	}

	public boolean isVisible() { return visible; }
	public void setVisible(boolean visible) { this.visible = visible; }
	public void setIgnoreUpdate(boolean ignoreUpdate) { this.ignoreUpdate = ignoreUpdate; }
	// Touches reach an entity through its scene's touch areas; the stand-in keeps no flag of its own.
	public void setInteractive(boolean interactive) { }

	public void registerModifier(EntityModifier modifier) { modifiers.add(modifier); }
	public void clearModifiers() { modifiers.clear(); }
	public int getModifierCount() { return modifiers.size(); }
	public void registerUpdateHandler(UpdateHandler handler) { handlers.add(handler); }

	/** The per-frame entry: runs {@link #onUpdate(float)} unless updates are ignored. */
	public void update(float delta) {
		if (!ignoreUpdate) onUpdate(delta);
	}

	/** Runs the modifiers (dropping finished ones), then the update handlers, then the children. */
	protected void onUpdate(float delta) {
		for (EntityModifier m : new ArrayList<EntityModifier>(modifiers)) {
			m.run(delta, this);
			if (m.isFinished()) modifiers.remove(m);
		}
		handlers.update(delta);
		for (GameNode c : new ArrayList<GameNode>(children)) c.update(delta);
	}

	/** Converts scene coordinates to this entity's own, through every parent. */
	public float[] toLocalCoordinates(float x, float y) {
		float[] p = parent != null ? parent.toLocalCoordinates(x, y) : new float[] { x, y };
		float dx = p[0] - this.x - rotationCenterX, dy = p[1] - this.y - rotationCenterY;
		double r = Math.toRadians(angle);
		float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
		p[0] = (rotationCenterX + dx * cos + dy * sin - scaleCenterX) / scaleX + scaleCenterX;
		p[1] = (rotationCenterY - dx * sin + dy * cos - scaleCenterY) / scaleY + scaleCenterY;
		return p;
	}

	protected void draw(GLState gl, Camera camera) {
		if (visible) onDraw(gl, camera);
	}

	/**
	 * Draws only the children and pushes no transform or colour onto the GL state, while the
	 * engine applies this entity's position, rotation and scale first.
	 */
	protected void onDraw(GLState gl, Camera camera) {
		for (GameNode c : children) c.draw(gl, camera);
	}
}
