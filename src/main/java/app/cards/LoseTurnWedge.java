/*
 * Lose-turn segment: landing plays the bad-wedge sound when enabled and returns to the puzzle
 * start state after 1.0. Unlike bankrupt it makes no score change, and its effect only calls
 * landPlayer.
 */
package app.cards;

import com.pelrilix.obnonor.R;
import app.game.ImageCache;
import gamestate.PuzzleStartState;
import obnonor.ActivityGame;

public class LoseTurnWedge extends Wedge {
	public LoseTurnWedge() {
		super(ImageCache.getInstance().getBitmap(R.drawable.wedge_loseturn));
		wedgeType = 9;
	}

	@Override
	public void applyEffect(int whichPlayer, int letterCount) {
		landPlayer(whichPlayer);
	}

	@Override
	public void playOutcome() {
		if ( ActivityGame.getInstance().gameSettings.isSoundEnabled() ) {
			game.badWedgeSound.play();
		}
		game.getSceneState().setStateDelayed(new PuzzleStartState(), 1.0f);
	}

	@Override
	public void onSpinEnd(int whichPlayer) {
	}
}
