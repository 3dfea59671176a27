/*
 * Base sprite for a wheel segment and a factory that builds segments by numeric type. Each
 * subclass passes its image to the constructor, which places it on the wheel background and binds
 * the game screen; the subclass then sets wedgeType. playOutcome gives the sound and the next
 * scene state, while applyEffect applies the score or card change and mostly ends through
 * landPlayer.
 */
package app.cards;

import android.opengl.GLES20;

import sprite.Sprite;
import com.pelrilix.obnonor.R;
import app.game.CancellableTask;
import app.game.GameScreen;
import app.game.ImageCache;
import app.game.Log2;
import gamestate.SolvePhase;
import gamestate.SpinBonusState;
import obnonor.ActivityGame;
import gl.texture.TextureRegion;

public abstract class Wedge extends Sprite {

	/**
	 * Numeric id matching createWedge. It is 0 while the Sprite constructor runs and is set by
	 * each subclass afterwards.
	 */
	protected	int				wedgeType;
	public abstract void 		playOutcome();
	public abstract void 		applyEffect( int whichPlayer, int letterCount );
	public abstract void		onSpinEnd(int playerIndex);
	
	/**
	 * Holds the pending reveal task of the mystery wedges; the other shown kinds leave it null.
	 */
	protected 	CancellableTask delayedAction = null;

	protected	GameScreen		game				= null;

	protected	boolean			locked			= false;
	
	public Wedge( TextureRegion region )
	{
		super( 0, 0, region, ActivityGame.getInstance().getBufferManager() );
		
		TextureRegion bgWedge = ImageCache.getInstance().getBitmap( R.drawable.wheel_background );
		
		// Centres the segment horizontally on the wheel background: a 200-wide background and a
		// 60-wide wedge give x = 70.
		setX( (bgWedge.getWidth()-region.getWidth())/2 );
		// Puts the pivot at the wedge's horizontal middle and the background's vertical midpoint,
		// so every segment turns about one shared point.
		setRotationCenter( region.getWidth()/2, bgWedge.getHeight()/2 );
		
		// Standard alpha blending lets transparent image edges show what lies beneath.
		setBlendFunction( GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA );
		
		game = GameScreen.getInstance();
	}	

	public static Wedge createWedge( int wedgeType )
	{
		Wedge wedge;

		if ( wedgeType == 1 )
			wedge = new BankruptWedge();
		else if ( wedgeType == 2 )
			wedge = new BankruptThousandWedge();
		else if ( wedgeType == 3 )
			wedge = new BankruptWildcardWedge();
		else if ( wedgeType == 4 )
			wedge = new DoubleWedge();
		else if ( wedgeType == 5 )
			wedge = new DoubleHalfWedge();
		else if ( wedgeType == 6 )
			wedge = new DoubleLetterWedge();
		else if ( wedgeType == 7 )
			wedge = new HalfWedge();
		else if ( wedgeType == 8 )
			wedge = new JackpotWedge();
		else if ( wedgeType == 9 )
			wedge = new LoseTurnWedge();
		else if ( wedgeType == 10 )
			wedge = new AdvertisementWedge();
		else if ( wedgeType == 11 )
			wedge = new QuestionMarkWedge();
		else if ( wedgeType == 12 )
			wedge = new WildcardWedge();
		else if ( wedgeType == 13 )
			wedge = new MoneyWedge( 25 );
		else if ( wedgeType == 14 )
			wedge = new MoneyWedge( 50 );
		else if ( wedgeType == 15 )
			wedge = new MoneyWedge( 75 );
		else if ( wedgeType == 16 )
			wedge = new MoneyWedge( 100 );
		else if ( wedgeType == 17 )
			wedge = new MoneyWedge( 150 );
		else if ( wedgeType == 18 )
			wedge = new MoneyWedge( 200 );
		else if ( wedgeType == 19 )
			wedge = new MoneyWedge( 300 );
		else if ( wedgeType == 20 )
			wedge = new MoneyWedge( 400 );
		else if ( wedgeType == 21 )
			wedge = new MoneyWedge( 500 );
		else
		{
			// Unknown ids, including 0 from MoneyWedge.indexForAmount, are logged and replaced by
			// a 500 money wedge, so the method never returns null.
			Log2.logInfo( "ActivityGame", "Wedge::autocast - Unknown wedge type: '" + wedgeType + "'" );

			wedge = new MoneyWedge( 500 );
		}
				
		return wedge;
	}
	public int getWedgeType() {
		return wedgeType;
	}

	/**
	 * The shared last step of applyEffect. With no letter left the player solves the panel
	 * with the current pot; otherwise the bonus spin state starts.
	 */
	public void landPlayer(int playerIndex) {
		if (game.getPuzzlePanel().remainingLetters == 0) {
			SolvePhase.begin(playerIndex, game.getPuzzlePanel().getTargetScore(), false);
		} else {
			game.getSceneState().setState(new SpinBonusState());
		}
	}

	public boolean isLocked()
	{
		return locked;
	}

	public void setLocked( boolean locked )
	{
		this.locked = locked;
	}
}
