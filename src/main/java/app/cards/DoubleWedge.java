/*
 * Double segment: landing plays the special sound and moves to the consonant state after 1.5. Its
 * effect adds the current player's score to player whichPlayer before landPlayer.
 */
package app.cards;

import com.pelrilix.obnonor.R;
import app.game.ImageCache;
import gamestate.ConsonantState;
import obnonor.ActivityGame;

public class DoubleWedge extends Wedge {
	public DoubleWedge() {
		super(ImageCache.getInstance().getBitmap(R.drawable.wedge_double));
		wedgeType = 4;
	}

	@Override
	public void applyEffect(int whichPlayer, int letterCount) {
		// With a current score of 400 this adds 400, giving 800 when whichPlayer is the current
		// player.
		game.addPlayerScore(whichPlayer, game.getCurrentPlayer().getScore());
		landPlayer(whichPlayer);
	}

	@Override
	public void playOutcome() {
		if ( ActivityGame.getInstance().gameSettings.isSoundEnabled() ) {
			game.specialSound.play();
		}
		game.getSceneState().setStateDelayed(new ConsonantState(), 1.5f);
	}

	@Override
	public void onSpinEnd(int whichPlayer) {
	}
}
