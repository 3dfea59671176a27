/*
 * A special key at the left of the keyboard's bottom row. On release it either collapses the extra
 * letter rows or sends action 4 for the current player. It starts disabled and off the scene until
 * Keyboard calls attach. Attach and detach switch enabled, scene membership and touch registration
 * together, so a detached key ignores touches and press changes. A centred icon child is switched
 * between frames 0 and 1 by MoreKey and by this key's own release.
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

public class EnterKey extends KeyButton {
	
	private TiledSprite icon = null;
	
	public EnterKey(float x, float y, TextureRegion textureRegion, BufferManager bufferManager){
		super(x, y, textureRegion, bufferManager);
		// Frames 4 and 5 are this key's released and pressed frames in the shared key tiles, in
		// place of the letter keys' 0 and 2.
		setFrame(4);
		
		icon = new TiledSprite(0f, 0f, ImageCache.getInstance().getTiles(R.drawable.keyboard_button_icons), ActivityGame.getInstance().getBufferManager());
		icon.setFrame(1);
		// Centred from both widths: a 96-wide key with a 48-wide icon gives x = 48 - 24 = 24.
		icon.setX(getWidth()*0.5f - icon.getWidth()*0.5f);
		icon.setY(getHeight()*0.5f - icon.getHeight()*0.5f);
		attachChild(icon);
		
		// Set after super so the key begins detached; attach acts only while enabled is false.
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
				// Dragging outside the key's own bounds un-presses it without firing; sliding back
				// in presses it again.
				if(x < 0f || x > this.getWidth() || y < 0f || y > this.getHeight()) setPressed(false);
				else setPressed(true);
				break;
			case MotionEvent.ACTION_UP:
				setPressed(false);
				if(ActivityGame.getInstance().gameSettings.isSoundEnabled()) GameScreen.getInstance().keyboardSound.play();
				// While the extra rows are shown, release collapses them back to the base rows
				// instead of sending the action, and the icon goes back to frame 1 from the frame
				// 0 that MoreKey set.
				if(Keyboard.getInstance().wordShown){
					Keyboard.getInstance().hideWord();
					setActiveIcon();
				} else GameScreen.getInstance().sendPlayerAction(GameScreen.getInstance().getCurrentPlayer().getId(), 4);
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
	
	/**
	 * The enabled guard makes a second detach, or a second attach, do nothing.
	 */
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
	
	public void setIdleIcon(){
		this.icon.setFrame(0);
	}
	
	public void setActiveIcon(){
		this.icon.setFrame(1);
	}
	
}
