package app.cards;

import com.pelrilix.obnonor.R;
import app.game.ImageCache;
import gamestate.ConsonantState;
import obnonor.ActivityGame;

public class DoubleLetterWedge extends Wedge {
	public DoubleLetterWedge() {
		super(ImageCache.getInstance().getBitmap(R.drawable.wedge_doubleletter));
		wedgeType = 6;
	}

	@Override
	public void applyEffect(int whichPlayer, int nVowelCost) {
		// The prize value is read from the board, not this wedge. Jackpot and wildcard use the
		// same path.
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
