package core;

import android.util.SparseArray;
import android.view.MotionEvent;

import backgrounds.Background;
import backgrounds.ColorBackground;
import camera.Camera;
import color.Colors;
import handler.UpdateQueue;
import input.PointerFeedback;
import input.TouchEvent;
import list.GrowableList;
import node.GameNode;
import node.Node;
import glstate.GLState;

/**
 * A scene with a background, touch areas and an optional child scene that may
 * hide its content, pause its updates and block its touches.
 */
public abstract class Scene extends GameNode {
	
	/**
	 * Dispatch walks this list in insertion order, or in reverse when touchAreasInOrder is false,
	 * so the order of addTouchArea calls decides which overlapping area wins.
	 */
	protected GrowableList<TouchArea> touchAreas = new GrowableList<TouchArea>(4);
    protected Scene childScene;
	protected Scene parentScene;

    private float elapsed;
    private boolean childHidesContent, childPausesUpdate, childBlocksTouch;

	private final UpdateQueue timerHandler = new UpdateQueue();
	private Background background = new ColorBackground(Colors.BLACK);
    private boolean backgroundEnabled = true;

	private boolean touchAreasInOrder = true;
	private boolean pressBindingEnabled = false;
	private boolean holdBindingEnabled = false;
	/**
	 * Maps pointer id to the area bound to it. Press and hold bindings share this map, so
	 * disabling either one drops the bindings made by both.
	 */
	private final SparseArray<TouchArea> touchAreaByPointer = new SparseArray<TouchArea>();

	private boolean pointerFeedbackEnabled = false;
	private final SparseArray pointerFeedbacks = new SparseArray();

    // === Scene Management =====================================================

    /**
	* Draws the scene's own content.
	*/
    protected void drawOwnContent(GLState gl, Camera camera) {
        camera.applySceneMatrix(gl);
    }

    /**
     * Assumes childScene is non-null; dispatchTouch checks that before calling.
     */
    protected boolean forwardTouchToChild(TouchEvent touchEvent) { return childScene.dispatchTouch(touchEvent); }
	public void clearChildScene() { childScene = null; }
	private void setParentScene(Scene value) { parentScene = value; }

	// === Touch Handling =======================================================

	public boolean dispatchTouch(TouchEvent touchEvent) {
		final int action = touchEvent.getAction();
		// up is true whenever the event is not pressed. down is true while the pointer is held.
		final boolean up = !touchEvent.isPressed(), down = touchEvent.isHeld();

		// look for pointer feedback
		if (up && pointerFeedbackEnabled) {
			PointerFeedback.onPointerUp(pointerFeedbacks.get(touchEvent.getPointerId()));
		}

		// look for pointer binding
		if (up && (pressBindingEnabled || holdBindingEnabled)) {
			final TouchArea area = touchAreaByPointer.get(touchEvent.getPointerId());
			if (area != null) {
				final float x = touchEvent.getX(), y = touchEvent.getY();
				// The binding is dropped before delivery, so the final UP or CANCEL still reaches
				// the bound area, but a later pointer reusing the id starts unbound.
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                    touchAreaByPointer.remove(touchEvent.getPointerId());
				// A bound area gets the event without a contains check, so it keeps receiving a
				// pointer that has left its bounds. If it declines, the event falls through to the
				// child scene and the normal search.
				final Boolean r = tryTouchArea(touchEvent, x, y, area);
				if (r != null && r) return true;
			}
		}

		// move call down to child scene for further handling
		final Scene c = childScene;
		// The child scene sees the touch before this scene's areas. If the child declines and
		// blocks, the parent areas never see it.
		if (c != null) {
			if (forwardTouchToChild(touchEvent)) return true;
			else if (childBlocksTouch) return false;
		}

		// forward touch to path containing touch coordinates
		final float x = touchEvent.getX(), y = touchEvent.getY();
		final GrowableList<TouchArea> areas = touchAreas;

		if (areas != null) {
			final int n = areas.size();
			if (n > 0) {
				if (touchAreasInOrder) {
					for (int i=0;i<n;i++) {
						final TouchArea area = areas.get(i);
						if (area.contains(x, y)) {
                            final Boolean r = tryTouchArea(touchEvent, x, y, area);
                            if (r != null && r) {
                            	// && binds tighter than ||. A binding is recorded only for the
                            	// area that handled the event.
                            	if (pressBindingEnabled && !up || holdBindingEnabled && down)
                            		touchAreaByPointer.put(touchEvent.getPointerId(), area);
                                return true;
                            }
						}
					}
				} else {
					for (int i=n-1;i>=0;i--) {
						final TouchArea area = areas.get(i);
						if (area.contains(x, y)) {
                            final Boolean r = tryTouchArea(touchEvent, x, y, area);
                            if (r != null && r) {
                            	if (pressBindingEnabled && !up || holdBindingEnabled && down)
                            		touchAreaByPointer.put(touchEvent.getPointerId(), area);
                                return true;
                            }
						}
					}
				}
			}
		}
		return false;
	}

    /**
     * @return TRUE when the area handled the touch, otherwise null
     */
    private Boolean tryTouchArea(TouchEvent touchEvent, float x, float y, TouchArea area) {
        // find local coordinates relative to the area
        float[] locTouch = area.toLocalCoordinates(x, y);
        // Returns TRUE or null, never FALSE, which is why callers test r != null && r.
        if (area.onAreaTouched(touchEvent, locTouch[0], locTouch[1]))
            return true;
        else
            return null;
    }

	public void addTouchArea(TouchArea area) { touchAreas.add(area); }
    public boolean removeTouchArea(TouchArea area) { return touchAreas.remove(area); }

	public void setBackground(Background entity) { background = entity; }
    public void setBackgroundEnabled(boolean v) { backgroundEnabled = v; }

    /**
     * hideParent skips this scene's background and content when drawing. pauseParent stops the
     * background and node updates, but timers keep running. blockParent stops unhandled touches
     * from reaching this scene's areas.
     */
    public void setChildScene(Scene child, boolean hideParent, boolean pauseParent, boolean blockParent) {
        child.setParentScene(this);
        childScene = child;
        childHidesContent = hideParent;
        childPausesUpdate = pauseParent;
        childBlocksTouch = blockParent;
    }

    /**
     * If enabled, a <code>TouchArea</code> that handles a touch while it is pressed gets bound
     * to that pointer, and later touches of that pointer are delivered to it first.
     * Disabling clears all bindings.
     *
     * @param enabled to enable or disable the binding
     */
    public void setPressBindingEnabled(boolean enabled) {
        // Clears only on a change from enabled to disabled; calling with false again does nothing.
        if (pressBindingEnabled && !enabled) {
            touchAreaByPointer.clear();
        }
        pressBindingEnabled = enabled;
    }

    /**
     * Same as {@link Scene#setPressBindingEnabled(boolean)}
     * just for {@link TouchEvent#isHeld()}.
     *
     * @param enabled to enabled or disable the binding
     */
    public void setHoldBindingEnabled(boolean enabled) {
        if (holdBindingEnabled && !enabled) {
            touchAreaByPointer.clear();
        }
        holdBindingEnabled = enabled;
    }

    // === GameNode Drawing =========================================================
	
	@Override
    protected void onDraw(GLState gl, Camera camera) {
        final Scene c = childScene;

		// Drawing order is background, then own content, then the child on top. The child is drawn
		// even when it hides this scene.
		if (c == null || !childHidesContent) {
            if (backgroundEnabled) {
                // Each pass pushes and pops the projection matrix so that background and content
                // matrices do not leak into each other or into the child.
                gl.pushProjectionMatrix();
                camera.applyBackgroundMatrix(gl);
                gl.loadModelViewIdentity();
                background.draw(gl, camera);
                gl.popProjectionMatrix();
            }

            gl.pushProjectionMatrix();
            drawOwnContent(gl, camera);
            gl.loadModelViewIdentity();
            super.onDraw(gl, camera);
            gl.popProjectionMatrix();
		}

		if (c != null) c.draw(gl, camera);
	}

    // Intentionally does nothing.
    @Override
    public void setParent(Node node) {
    }

    // === Timer Handling =========================================================
	
	@Override
    protected void onUpdate(final float timeDelta) {
        // elapsed and timerHandler always advance, even while a child pauses this scene.
        elapsed += timeDelta;
		timerHandler.update(timeDelta);

		final Scene childScene = this.childScene;
		if (childScene == null || !childPausesUpdate) {
            background.update(timeDelta);
			super.onUpdate(timeDelta);
        }

		// The child updates after the parent in the same frame.
		if (childScene != null)
			childScene.update(timeDelta);
	}
}
