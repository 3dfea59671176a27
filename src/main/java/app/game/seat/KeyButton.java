/*
 * A tile-based letter key that tracks enabled, pressed and highlighted flags and shows its letter
 * as a centred text child. On release it routes the letter to GameScreen according to
 * Keyboard.mode. Pressing swaps frames 0 and 2. setResult and resetState move the key between
 * disabled (frame 1 or 3) and enabled (frame 0), and rebuild the label only when enabled actually
 * flips. Keyboard drives these methods over its rows; subclasses reuse the touch geometry with
 * frames 4 and 5.
 */
package app.game.seat;

import android.view.MotionEvent;

import app.game.Fonts;
import app.game.GameScreen;
import sprite.TiledSprite;
import app.text.TextMesh;
import gl.buffer.BufferManager;
import gl.texture.TextureRegion;
import input.TouchEvent;
import obnonor.ActivityGame;

public class KeyButton extends TiledSprite {

	public boolean enabled = true;
	public boolean pressed = false;
	public String letter = " ";
	private TextMesh label = null;

	public boolean highlighted = false;
	
	public KeyButton(float x, float y, TextureRegion textureRegion, BufferManager bufferManager){
		super(x, y, textureRegion, bufferManager);
		setFrame(0);
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent event, float localX, float localY){
		final int action = event.getAction();
		float x = toLocalCoordinates(localX, localY)[0];
		// Coordinates are converted into the key's own frame, so the bounds test below compares
		// against 0..getWidth() and 0..getHeight().
		float y = toLocalCoordinates(localX, localY)[1];
		if(enabled)
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				if(!pressed) setPressed(true);
				// Down shows the floating tip copy of this letter, placed from this key's origin
				// and size.
				Keyboard.getInstance().showTip(letter, getX(), getY(), getWidth(), getHeight(), getWidthScaled(), getHeightScaled());
				break;
			case MotionEvent.ACTION_MOVE:
				if(x < 0f || x > this.getWidth() || y < 0f || y > this.getHeight()){
					setPressed(false);
					Keyboard.getInstance().hideTip();
				}
				else{
					setPressed(true);
					Keyboard.getInstance().showTip(letter, getX(), getY(), getWidth(), getHeight(), getWidthScaled(), getHeightScaled());
				}
				break;
			case MotionEvent.ACTION_UP:
				if(pressed) setPressed(false);
				Keyboard.getInstance().hideTip();
				// The letter is acted on only at release, and the shared static mode picks the
				// action: vowels are submitted as guesses, consonants go to guessConsonant, and in
				// solve mode the letter is typed into the puzzle panel, with the key sound only on
				// that branch.
				switch(Keyboard.mode){
					case TRYVOWEL: GameScreen.getInstance().submitGuess(GameScreen.getInstance().getCurrentPlayer().getId(), letter); break;
					case TRYCONSONANT: GameScreen.getInstance().guessConsonant(GameScreen.getInstance().getCurrentPlayer().getId(), letter); break;
					case TRYSOLVE: GameScreen.getInstance().getPuzzlePanel().handleLetter(letter); if(ActivityGame.getInstance().gameSettings.isSoundEnabled()) GameScreen.getInstance().keyboardSound.play(); break;
				};
				break;
		}
		return true;
	}
	
	/**
	 * used is true for a letter of the right kind that is already guessed (frame 3), false
	 * otherwise (frame 1). The label is rebuilt grey only on the enabled-to-disabled change, so
	 * repeated calls just reset the frame.
	 */
	public void setResult(boolean used){
		if(this.enabled){ this.enabled = false; refreshLabel(); }
		this.setFrame(used? 3 : 1);
	}
	
	/**
	 * Reverse of setResult: the label is rebuilt in the enabled font only if the key was disabled,
	 * and the frame always returns to 0.
	 */
	public void resetState(){
		if(!enabled){ enabled = true; refreshLabel(); }
		this.setFrame(0);
	}
	
	public void setPressed(boolean pressed){
		if(enabled){
			if(pressed && !this.pressed){
				this.setFrame(2);
				this.pressed = true;
			} else if(!pressed && this.pressed){
				this.setFrame(0);
				this.pressed = false;
			}
		}
	}
	
	protected void refreshLabel(){
		// Removing the old label first leaves a single text child after repeated refreshes.
		detachChild(label);		
		// Enabled labels use the title font unless getFrame() exceeds 3 or the key is
		// highlighted. Disabled labels are white tinted grey.
		if(enabled) label = (getFrame() <= 3) && highlighted == false ?
				new TextMesh(0f, 0f, Fonts.getInstance().fontTitle, letter,	ActivityGame.getInstance().getBufferManager())
				: new TextMesh(0f, 0f, Fonts.getInstance().fontWhite, letter,	ActivityGame.getInstance().getBufferManager());
		else{
			label = new TextMesh(0f, 0f, Fonts.getInstance().fontWhite, letter, ActivityGame.getInstance().getBufferManager());
			label.setColor(0.26f, 0.26f, 0.26f);
		}
		
		
		// Centring uses the new label's measured size, so it must follow its creation.
		label.setPosition(getWidth()*0.5f-label.getWidth()*0.5f, getHeight()*0.5f-label.getHeight()*0.5f);
		attachChild(label);
	}
	
	/**
	 * The font is chosen from the enabled and highlighted state at the moment of this call.
	 */
	public void setLetter(String str){
		this.letter = str;
		refreshLabel();
	}
	
}
