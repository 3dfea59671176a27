package app.game.seat;

import com.pelrilix.obnonor.R;

import obnonor.ActivityGame;
import app.game.ImageCache;
import app.game.seat.OptionButton.ButtonType;
import input.TouchEvent;
import core.Scene;
import core.TouchArea;

/**
 * this is basically a  container that will command UI buttons to action depending on the user input
 * (touch event)
 */
public class OptionButtons extends Scene implements TouchArea {

	public OptionButton[] buttons;
	private float totalWidth;
	private float buttonHeight;
	
	public OptionButtons(){
		ActivityGame cx = ActivityGame.getInstance();
		setBackgroundEnabled(false);
		buttons = new OptionButton[2];
		buttons[0] = new OptionButton(ButtonType.BUTTON_VOWEL,0,0,ImageCache.getInstance().getTiles(R.drawable.game_optionbuttons),cx.getBufferManager());
		buttons[1] = new OptionButton(ButtonType.BUTTON_SOLVE,0,0,ImageCache.getInstance().getTiles(R.drawable.game_optionbuttons),cx.getBufferManager());
		
		// Both buttons use the same tiled region. Twice the first width therefore spans the pair
		// placed side by side.
		totalWidth = buttons[0].getWidth() * 2;
		buttonHeight = buttons[0].getHeight();
		
		buttons[0].setPosition(0, 0);
		buttons[1].setPosition(buttons[1].getWidth(), 0);
		
		for ( int i = 0; i < buttons.length; i++) {
			attachChild(buttons[i]);
			addTouchArea(buttons[i]);
		}
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Passes the touch to the first button whose area holds the scene point and returns that
		// button's result. The local coordinates are passed on unchanged.
		for(TouchArea clickable: touchAreas){
			if(clickable.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())){
				return clickable.onAreaTouched(
						pSceneTouchEvent, 
						pTouchAreaLocalX, 
						pTouchAreaLocalY);
			}			
		}
		return false;
	}
	
	/**
	 * resets the pressed state of the buttons
	 */
	public void resetButtons() {
		buttons[0].setPressedState(false);
		buttons[1].setPressedState(false);
		buttons[0].pressed = false;
		buttons[1].pressed = false;
	}
	
	/**
	 * gets height of a button
	 */
	public float getButtonHeight(){
		return buttonHeight;
	}
	
	/**
	 * gets height of a button multiplied by current scale value
	 */
	public float getScaledButtonHeight(){
		return buttonHeight * getScaleY();
	}
	
	/**
	 * Besides testing the point, this clears both buttons' pressed state when the point misses
	 * them. A press that slides off then does not fire an action on release.
	 */
	@Override
	public boolean contains(float px, float py) {
		for(TouchArea clickable: touchAreas){
			if(clickable.contains(px,py)){
				return true;
			}
		}
		resetButtons();
		return false;
	}
	
	/**
	 * returns total(combined) width of all buttons
	 */
	public float getTotalWidth(){
		return totalWidth;
	}
	
	/**
	 * returns combined width of alla buttons
	 * multiplied by current scaling value
	 */
	public float getScaledTotalWidth(){
		return totalWidth * getScaleX();
	}
	
	/**
	 * use this to set total width instead of setScaleX() 
	 * 
	 * @param width
	 */
	public void setTotalWidth(float width){
		// Keeps the first button at x 0 and moves the second to the right edge without resizing
		// either. For example, buttons 100 wide and a width of 300 put the second at x 200,
		// leaving a gap of 100.
		buttons[1].setX(width - buttons[1].getWidth());
		totalWidth = width;
	}
	
}
