package app.game.seat;

import java.io.IOException;

import android.opengl.GLES20;

import app.game.ImageCache;
import com.pelrilix.obnonor.R;
import obnonor.ActivityGame;
import action.Repeat;
import action.ScaleToAction;
import modifier.ColorModifier;
import modifier.DelayAction;
import modifier.Sequence;
import node.GameNode;
import sound.Sound;
import sound.SoundLoader;
import sprite.Sprite;

/**
 * Two images make up the bar: fullBar at full height and emptyBar, which setScaleY crops to the unfilled
 * fraction of barHeight.
 */
public class WheelProgressBar extends GameNode {

	private Sprite fullBar;
	private Sprite emptyBar;
	private Sound spinSound;
	private float barWidth, barHeight;
	/**
	 * Holds the last fraction passed to setScaleY. It starts at 1, the uncropped bar, and stopAnimation
	 * passes it to its reset action.
	 */
	private float fillFraction=1f;
	private float pulseColor=0.1f;
	/**
	 * True between startAnimation and stopAnimation. It keeps repeated starts from restarting the
	 * pulse or replaying the sound.
	 */
	private boolean animating=false;

	public WheelProgressBar() {
		
		super();
		try {
			// A failed load is only printed, and spinSound stays null.
			spinSound = SoundLoader.createFromAsset(ActivityGame.getInstance().getSoundManager(), ActivityGame.getInstance(),
					"sounds/wheelprogress.ogg");
		} 
		catch (IOException ex) {
			ex.printStackTrace();
		}
		emptyBar=new Sprite(0,0,ImageCache.getInstance().getBitmap(R.drawable.progressbar_empty),ActivityGame.getInstance().getBufferManager()) {

			// Crops the bar to the given fraction of its height instead of scaling it.
			@Override
			public void setScaleY(float f) {
				emptyBar.getBitmap().setTextureHeight(barHeight*f);
				emptyBar.getRenderer().updateTextureCoordinates(emptyBar);
				emptyBar.setHeight(barHeight*f);
				// Recorded so that stopAnimation resets from the current crop rather than from
				// full height.
				fillFraction=f;
			}

			@Override
			public void setScale(float f,float f2) {
				setScaleX(f);
				setScaleY(f2);
			}
		};
		
		emptyBar.setScaleCenter( 0,0);
		// Both sizes are read before any crop, so barHeight stays the uncropped height that every
		// crop fraction multiplies.
		barWidth=emptyBar.getWidth();
		barHeight=emptyBar.getHeight();
		
		fullBar=new Sprite(0,0,ImageCache.getInstance().getBitmap(R.drawable.progressbar_full),ActivityGame.getInstance().getBufferManager());
		
		fullBar.setBlendFunction(GLES20.GL_SRC_ALPHA,GLES20.GL_ONE_MINUS_SRC_ALPHA);
		attachChild(fullBar);
		attachChild(emptyBar);
		
	}
	
	public void setProgress(float fraction) {
		// fraction is the filled part and the empty bar gets the rest. For example, 0.25 crops it
		// to 0.75 of barHeight. Any fraction above 1 clamps to 0.
		float v=1-fraction;
		emptyBar.setScaleY(Math.max(0,v));
		
	}
	
	public float getScaledHeight() {
		return barHeight*getScaleY();
	}
	
	public void stopAnimation() {

		// While the bar is pulsing, the reset starts only after a one-second delay.
		if (!animating) {
			emptyBar.registerModifier(new ScaleToAction(0.5f,1,1,fillFraction,1));
		}
		else {
			emptyBar.registerModifier(new Sequence(new DelayAction(1f),new ScaleToAction(0.5f,1,1,fillFraction,1)));
			
			fullBar.registerModifier(new Sequence(new DelayAction(1f),new ColorModifier(0.5f, 1, 1, fullBar.getGreen(), 1, fullBar.getRed(),1)));
		}
		animating=false;
	}
	
	public void startAnimation() {
		// Calls made while already pulsing are ignored, so the sound plays once per start.
		if (!animating) {
			// The sound plays only when the settings have sound switched on.
			if (ActivityGame.getInstance().gameSettings.isSoundEnabled()) spinSound.play();
			fullBar.registerModifier(new Sequence(new Repeat(new Sequence(new ColorModifier(0.2f, 1,1,1,pulseColor,1,pulseColor),new ColorModifier(0.2f, 1,1,pulseColor,1,pulseColor,1)),2),new ColorModifier(0.2f, 1,1,1,pulseColor,1, pulseColor)));
			animating=true;
		}
	}

	
}
