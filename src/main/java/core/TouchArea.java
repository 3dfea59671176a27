package core;

import input.TouchEvent;

/**
 * An object that may receive touch events, which are relative to the object's position.
 * See {@link Scene#setPressBindingEnabled(boolean)} for how touch areas can be bound to a pointer.
 */
public interface TouchArea {
		
	/**
	 * A touch event on this touch area has been received.
	 * @param pSceneTouchEvent event received
	 * @param pTouchAreaLocalX x-axis position of the touch on this touch area
	 * @param pTouchAreaLocalY y-axis position of the touch on this touch area
	 * @return true when the touch was handled
	 */
	public abstract boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
                                          final float pTouchAreaLocalY);

	/**
	 * @param pX x-axis position of the point
	 * @param pY y-axis position of the point
	 * @return true when the point (pX, pY) is contained inside touch area
	 */
	public boolean contains(final float pX, final float pY);

	/**
	 * Convert scene coordinates to the coordinates relative to the touch area.
	 * These are the same coordinates as delivered to {@link TouchArea#onAreaTouched(TouchEvent, float, float)}.
	 * @param pX x-axis position of the touch on the scene
	 * @param pY y-axis position of the touch on the scene
	 * @return the local coordinates
	 */
	public float[] toLocalCoordinates(float pX, float pY);
}
