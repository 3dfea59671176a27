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
		// Moves to consonant selection after 1.5 seconds.
		game.getSceneState().setStateDelayed(new ConsonantState(), 1.5f);
	}

	@Override
	public void onSpinEnd(int whichPlayer) {
	}
}
