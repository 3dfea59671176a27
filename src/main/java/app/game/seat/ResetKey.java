/*
 * A bottom-row key shown only in solve mode; on release it plays the key sound if sound is on and
 * calls moveCursorBack on the puzzle panel. It carries a centred icon on frame 2 of the icon tiles
 * and uses frames 4 and 5 for released and pressed. It starts disabled. Keyboard attaches it in
 * setSolveMode and hideWord and detaches it in the vowel and consonant setters. attach and detach
 * keep enabled, scene membership and touch registration in step.
 */
package app.game.seat;

import android.view.MotionEvent;

import app.game.GameScreen;
import app.game.ImageCache;
import sprite.TiledSprite;
import com.pelrilix.obnonor.R;
import core.Scene;
import gl.buffer.BufferManager;
import gl.texture.TextureRegion;
import input.TouchEvent;
import obnonor.ActivityGame;

public class ResetKey extends KeyButton {

	private TiledSprite icon = null;
	
	public ResetKey(float x, float y, TextureRegion textureRegion, BufferManager bufferManager){
		super(x, y, textureRegion, bufferManager);
		// Frame 4 is the released frame of this key; setPressed switches to 5 and back.
		setFrame(4);
		
		icon = new TiledSprite(0f, 0f, ImageCache.getInstance().getTiles(R.drawable.keyboard_button_icons), ActivityGame.getInstance().getBufferManager());
		icon.setFrame(2);
		icon.setX(getWidth()*0.5f - icon.getWidth()*0.5f);
		icon.setY(getHeight()*0.5f - icon.getHeight()*0.5f);
		attachChild(icon);
		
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
				// Dragging out of the key's bounds un-presses it without firing; moving back in
				// presses it again.
				if(x < 0f || x > this.getWidth() || y < 0f || y > this.getHeight()) setPressed(false);
				else setPressed(true);
				break;
			case MotionEvent.ACTION_UP:
				setPressed(false);
				if(ActivityGame.getInstance().gameSettings.isSoundEnabled()) GameScreen.getInstance().keyboardSound.play();
				// The cursor moves only on release, after the sound.
				GameScreen.getInstance().getPuzzlePanel().moveCursorBack();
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
	
	/**
	 * Unlike the other special keys, attach detaches first, so a node that is still a child while
	 * disabled ends up attached once.
	 */
	public void attach(Scene scene){
		if(!enabled){
			enabled = true;
			scene.detachChild(this);
			scene.attachChild(this);
			scene.addTouchArea(this);
		}
	}
	
}
