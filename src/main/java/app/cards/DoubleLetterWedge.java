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
	public void applyEffect(int whichPlayer, int letterCount) {
		// The wedge leaves the wheel for the player's hand, a new one in its place. Jackpot and
		// wildcard use the same path.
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
