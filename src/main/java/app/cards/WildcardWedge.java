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
	public void applyEffect(int whichPlayer, int letterCount) {
		// The wedge leaves the wheel for the player's hand, a new one in its place.
		game.getCurrentPlayer().addCard(game.getWheel().spawnWedge());
		landPlayer(whichPlayer);
	}

	@Override
	public void playOutcome() {
		if ( ActivityGame.getInstance().gameSettings.isSoundEnabled() ) {
			game.specialSound.play();
		}
		// Waits 1.0 seconds, shorter than the 1.5 seconds used by the jackpot and double wedges.
		game.getSceneState().setStateDelayed(new ConsonantState(), 1.0f);
	}

	@Override
	public void onSpinEnd(int whichPlayer) {
	}
}
