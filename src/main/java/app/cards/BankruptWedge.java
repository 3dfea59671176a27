/*
 * Bankrupt segment: landing plays the bankrupt sound when enabled, bankrupts the current player
 * through the game screen and moves to the puzzle start state after 1.0. Its effect only ends the
 * turn through landPlayer.
 */
package app.cards;

import com.pelrilix.obnonor.R;
import app.game.ImageCache;
import gamestate.PuzzleStartState;
import obnonor.ActivityGame;

public class BankruptWedge extends Wedge {
	public BankruptWedge() {
		super(ImageCache.getInstance().getBitmap(R.drawable.wedge_bankrupt));
		wedgeType = 1;
	}

	@Override
	public void applyEffect(int whichPlayer, int letterCount) {
		landPlayer(whichPlayer);
	}

	@Override
	public void playOutcome() {
		if ( ActivityGame.getInstance().gameSettings.isSoundEnabled() )
		{
			game.bankruptSound.play();
		}
		game.applyBankruptcy(game.getCurrentPlayer().getId() );
		game.getSceneState().setStateDelayed(new PuzzleStartState(), 1.0f);
	}

	@Override
	public void onSpinEnd(int whichPlayer) {
	}
}
