package app.cards;

import com.pelrilix.obnonor.R;
import app.game.ImageCache;
import gamestate.ConsonantState;
import obnonor.ActivityGame;

public class JackpotWedge extends Wedge {
	public JackpotWedge() {
		super(ImageCache.getInstance().getBitmap(R.drawable.wedge_jackpot));
		wedgeType = 8;
	}

	@Override
	public void applyEffect(int whichPlayer, int nVowelCost) {
		// The prize value is read from the board, not this wedge.
		int cost = game.getPuzzleBoard().getPrizeValue();
		game.getCurrentPlayer().addPrize(cost);
		landPlayer(whichPlayer);
	}

	@Override
	public void playOutcome() {
		if ( ActivityGame.getInstance().settings.isSoundOn() ) {
			game.specialSound.h();
		}
		// Moves to consonant selection after 1.5 seconds.
		game.getSceneState().setStateDelayed(new ConsonantState(), 1.5f);
	}

	@Override
	public void onSpinEnd(int whichPlayer) {
	}
}
