/*
 * A bottom-row key that expands the keyboard to its extra letter rows. On release it plays the key
 * sound if sound is on, calls Keyboard.showWord, attaches the enter key and sets its icon to frame
 * 0. Like the enter and reset keys, it uses frames 4 and 5 and starts disabled. It joins or leaves
 * the scene only through attach and detach, which keep enabled, scene membership and touch
 * registration in step.
 */
package app.game.seat;

import android.view.MotionEvent;

import app.game.GameScreen;
import core.Scene;
import gl.buffer.BufferManager;
import gl.texture.TextureRegion;
import input.TouchEvent;
import obnonor.ActivityGame;

public class MoreKey extends KeyButton {

	public MoreKey(float x, float y, TextureRegion textureRegion, BufferManager bufferManager){
		super(x, y, textureRegion, bufferManager);
		setFrame(4);
		letter = "\u2026";
		// Refreshed while enabled is still true, so the label is built as enabled, in the white
		// font because frame 4 exceeds 3.
		refreshLabel();
		enabled = false;
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent event, float localX, float localY){
		final int action = event.getAction();
		float x = toLocalCoordinates(localX, localY)[0];
		float y = toLocalCoordinates(localX, localY)[1];
		if(enabled)
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				setPressed(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging out of the key's bounds un-presses it without firing.
				if(x < 0f || x > this.getWidth() || y < 0f || y > this.getHeight()) setPressed(false);
				else setPressed(true);
				break;
			case MotionEvent.ACTION_UP:
				setPressed(false);
				if(ActivityGame.getInstance().gameSettings.isSoundEnabled()) GameScreen.getInstance().keyboardSound.play();
				// showWord detaches this key, so the expanded view has no more key; EnterKey's
				// release restores it through hideWord.
				Keyboard.getInstance().showWord();
				Keyboard.getInstance().enterKey.attach(Keyboard.getInstance());
				Keyboard.getInstance().enterKey.setIdleIcon();
				break;
		}
		return true;
	}
	
	@Override
	public void setPressed(boolean pressed){
		if(enabled){
			if(pressed && !this.pressed){
				this.setFrame(5);
				this.pressed = true;
			} else if(!pressed && this.pressed){
				this.setFrame(4);
				this.pressed = false;
			}
		}
	}
	
	public void detach(Scene scene){
		if(enabled){
			enabled = false;
			scene.detachChild(this);
			scene.removeTouchArea(this);
		}
	}
	
	public void attach(Scene scene){
		if(!enabled){
			enabled = true;
			scene.attachChild(this);
			scene.addTouchArea(this);
		}
	}
	
}
