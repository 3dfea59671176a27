// Stands in for the engine: a touch in scene coordinates (actions as MotionEvent's: 0 down, 1 up, 2 move, 3 cancel, 4 outside).
package input;

import android.view.MotionEvent;

public class TouchEvent {

	private final int action, pointerId;
	private final float x, y;

	public TouchEvent(int action, float x, float y, int pointerId) {
		this.action = action;
		this.x = x;
		this.y = y;
		this.pointerId = pointerId;
	}

	public int getAction() { return action; }
	public float getX() { return x; }
	public float getY() { return y; }
	public int getPointerId() { return pointerId; }
	public boolean isDown() { return action == MotionEvent.ACTION_DOWN; }
	public boolean isUp() { return action == MotionEvent.ACTION_UP; }
	public boolean isMove() { return action == MotionEvent.ACTION_MOVE; }
	public boolean isCancel() { return action == MotionEvent.ACTION_CANCEL; }
	public boolean isOutside() { return action == MotionEvent.ACTION_OUTSIDE; }

	/** True while the pointer is on the screen: down or move. */
	public boolean isPressed() { return isDown() || isMove(); }

	/** True while the pointer is held and moving. */
	public boolean isHeld() { return isMove(); }
}
