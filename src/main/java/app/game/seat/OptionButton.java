package app.game.seat;

import android.view.MotionEvent;

import com.pelrilix.obnonor.R;

import obnonor.ActivityGame;
import sprite.TiledSprite;
import app.game.Fonts;
import app.game.GameScreen;
import app.game.SpriteCross;
import gl.buffer.BufferManager;
import input.TouchEvent;
import gl.texture.TextureRegion;
import core.TouchArea;

/**
 * html-like button abstraction
 * represents a button that changes images depending on its states
 * 
 * this won't raise an event (button must be still pressed)
 * when up is triggered
 */
public class OptionButton extends TiledSprite implements TouchArea {
		
	public enum ButtonType { BUTTON_VOWEL, BUTTON_SOLVE };
	
	public boolean enabled = true;
	public ButtonType type = ButtonType.BUTTON_VOWEL;
	public boolean pressed = false;
	
	private SpriteCross label;
	
	public OptionButton(ButtonType buttonType, float px, float py, TextureRegion textureRegion, BufferManager bufferManager) {
		super(px, py, textureRegion, bufferManager);
		label = new SpriteCross(0,0,Fonts.getInstance().fontButton,"                           ",bufferManager,1);
		label.setScale(1.4f);
		attachChild(label);
		
		type = buttonType;
		
		switch(buttonType){
		case BUTTON_VOWEL:
			label.setTexture(ActivityGame.getInstance().getResources().getString(R.string.activity_game_vowel));
			setFrame(0);
			break;
		case BUTTON_SOLVE:
			label.setTexture(ActivityGame.getInstance().getResources().getString(R.string.activity_game_solve));
			setFrame(1);
			break;
		default:
			break;
		}
		label.setX((this.getWidth() - label.getDepth()) / 2.0f - 1.0f);
		label.setY(this.getHeight() * 0.6f);
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// A disabled button returns false, so the touch is not consumed.
		if(enabled == false) return false;
		
		// Any action other than down (0) or up (1) changes nothing but still returns true.
		switch (pSceneTouchEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressedState(true);
			pressed = true;
			break;
		case MotionEvent.ACTION_UP:
			setPressedState(false);
			// The action fires only if this button saw the down and pressed has not been cleared
			// since, for example by OptionButtons.resetButtons.
			if(pressed){
				setPressedState(false);
				pressed = false;
				// 3 = solve action, 1 = vowel action
				switch(type){
				case BUTTON_SOLVE:
					GameScreen.getInstance().sendPlayerAction(
							GameScreen.getInstance().getCurrentPlayer().getId(), 
							3);
					break;
				case BUTTON_VOWEL:
					GameScreen.getInstance().sendPlayerAction(
							GameScreen.getInstance().getCurrentPlayer().getId(), 
							1);
					break;
				}
			}
			break;
		}
		return true;
	}
	
	/**
	 * changes button states and applies trasparency to button labels
	 */
	public void pressDown(){
		// The enabled check makes repeated calls leave the state unchanged. release mirrors this.
		if(enabled){
			enabled = false;
			label.setAlpha(0.5f);
			setFrame((type == ButtonType.BUTTON_VOWEL)?2:3);
		}
	}
	
	/**
	 * changes button states and applies no transparency to button labels
	 */
	public void release(){
		if(!enabled){
			enabled = true;
			label.setAlpha(1.0f);	
			setFrame((type == ButtonType.BUTTON_VOWEL)?0:1);
		}
	}
	
	/**
	 * changes button state based on given boolean value and changes graphic frame
	 * 
	 * @param isPressed
	 */
	public void setPressedState(boolean isPressed) {
		// Tile layout: 0/1 normal, 2/3 disabled, 4/5 pressed, with vowel on even and solve on odd
		// indices. A disabled button shows 2/3 whatever isPressed is.
		setFrame(
				isPressed && enabled ? (
				type == ButtonType.BUTTON_VOWEL)?4:5 : 
				!isPressed && enabled ? (
				type == ButtonType.BUTTON_VOWEL)?0:1 :
				(type == ButtonType.BUTTON_VOWEL)?2:3
				);
	}

}
