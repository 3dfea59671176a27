package app.cards;

import com.pelrilix.obnonor.R;
import app.game.ImageCache;
import gamestate.ConsonantState;
import obnonor.ActivityGame;

public class WildcardWedge extends Wedge {
	public WildcardWedge() {
		super(ImageCache.getInstance().getBitmap(R.drawable.wedge_wildcard));
		wedgeType = 12;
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
		// Waits 1.0 seconds, shorter than the 1.5 seconds used by the jackpot and double wedges.
		game.getSceneState().setStateDelayed(new ConsonantState(), 1.0f);
	}

	@Override
	public void onSpinEnd(int whichPlayer) {
	}
}
