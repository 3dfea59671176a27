package app.game.seat;

import java.io.IOException;

import android.opengl.GLES20;

import app.game.ImageCache;
import com.pelrilix.obnonor.R;
import obnonor.ActivityGame;

/**
 * Two images make up the bar: fullBar at full width and emptyBar, which M0 crops to the unfilled
 * fraction of barWidth.
 */
public class WheelProgressBar extends v3.a_2 {

	private a4.a_2 fullBar;
	private a4.a_2 emptyBar;
	private l3.a_2 spinSound;
	private float barWidth, barHeight;
	/**
	 * Holds the last fraction passed to M0. It starts at 1, the uncropped bar, and stopAnimation
	 * passes it to its reset action.
	 */
	private float fillFraction=1f;
	private float pulseSpeed=0.1f;
	/**
	 * True between startAnimation and stopAnimation. It keeps repeated starts from restarting the
	 * pulse or replaying the sound.
	 */
	private boolean animating=false;

	public WheelProgressBar() {
		
		super();
		try {
			// A failed load is only printed, and spinSound stays null.
			spinSound = l3.b_2.a(ActivityGame.getInstance().o(), ActivityGame.getInstance(),
					"sounds/wheelprogress.ogg");
		} 
		catch (IOException ex) {
			ex.printStackTrace();
		}
		emptyBar=new a4.a_2(0,0,ImageCache.getInstance().getBitmap(R.drawable.progressbar_empty),ActivityGame.getInstance().q()) {

			// Crops the bar to the given fraction of its width instead of scaling it.
			@Override
			public void M0(float f) {
				emptyBar.h1().c(barWidth*f);
				emptyBar.o().N(emptyBar);
				emptyBar.e1(barWidth*f);
				// Recorded so that stopAnimation resets from the current crop rather than from
				// full width.
				fillFraction=f;
			}

			@Override
			public void u(float f,float f2) {
				L0(f);
				M0(f2);
			}
		};
		
		emptyBar.K0( 0,0);
		// Both sizes are read before any crop, so barWidth stays the uncropped width that every
		// crop fraction multiplies.
		barHeight=emptyBar.Z0();
		barWidth=emptyBar.X0();
		
		fullBar=new a4.a_2(0,0,ImageCache.getInstance().getBitmap(R.drawable.progressbar_full),ActivityGame.getInstance().q());
		
		fullBar.V0(GLES20.GL_SRC_ALPHA,GLES20.GL_ONE_MINUS_SRC_ALPHA);
		Z(fullBar);
		Z(emptyBar);
		
	}
	
	public void setProgress(float dt) {
		// dt is the filled fraction and the empty bar gets the rest. For example, dt 0.25 crops it
		// to 0.75 of barWidth. Any dt above 1 clamps to 0.
		float v=1-dt;
		emptyBar.M0(Math.max(0,v));
		
	}
	
	public float getFillWidth() {
		return barWidth*s0();
	}
	
	public void stopAnimation() {

		// While the bar is pulsing, the reset starts only after a one-second delay.
		if (!animating) {
			emptyBar.D0(new w3.n_2(0.5f,1,1,fillFraction,1));
		}
		else {
			emptyBar.D0(new w3.o_2(new w3.c_2(1f),new w3.n_2(0.5f,1,1,fillFraction,1)));
			
			fullBar.D0(new w3.o_2(new w3.c_2(1f),new w3.b_2(0.5f, 1, 1, fullBar.m0(), 1, fullBar.p0(),1)));
		}
		animating=false;
	}
	
	public void startAnimation() {
		// Calls made while already pulsing are ignored, so the sound plays once per start.
		if (!animating) {
			// The sound plays only when the settings have sound switched on.
			if (ActivityGame.getInstance().gameSettings.isSoundEnabled()) spinSound.h();
			fullBar.D0(new w3.o_2(new w3.h_2(new w3.o_2(new w3.b_2(0.2f, 1,1,1,pulseSpeed,1,pulseSpeed),new w3.b_2(0.2f, 1,1,pulseSpeed,1,pulseSpeed,1)),2),new w3.b_2(0.2f, 1,1,1,pulseSpeed,1, pulseSpeed)));
			animating=true;
		}
	}

	
}
