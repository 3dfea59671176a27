/*
 * Advertisement wheel segment. Landing plays the ads sound when sound is enabled and, after a 2.1
 * delay, asks the activity to show an advertisement. Applying its effect hands a spawned wedge to
 * the current player, then opens either the solve phase or the bonus spin. Its type id is 10,
 * which createWedge maps back to this class.
 */
package app.cards;

import com.pelrilix.obnonor.R;
import app.game.CancellableTask;
import app.game.ImageCache;
import gamestate.SolvePhase;
import gamestate.SpinBonusState;
import obnonor.ActivityGame;
import timer.DelayedAction;

public class AdvertisementWedge extends Wedge {
	public AdvertisementWedge() {
		super(ImageCache.getInstance().getBitmap(R.drawable.wedge_advertisement));
		wedgeType = 10;
	}

	@Override
	public void applyEffect(int playerIndex, int letterCount) {
		// The wedge leaves the wheel for the player's hand, and the branch below repeats landPlayer
		// inline.
		game.getCurrentPlayer().addCard(game.getWheel().spawnWedge());
		if (game.getPuzzlePanel().remainingLetters == 0) {
			SolvePhase.begin(playerIndex, game.getPuzzlePanel().getTargetScore(), false);
		} else {
			game.getSceneState().setState(new SpinBonusState());
		}
	}

	@Override
	public void playOutcome() {
		if ( ActivityGame.getInstance().gameSettings.isSoundEnabled() ) {
			game.adsSound.play();
		}
		CancellableTask callback = new CancellableTask() {
			@Override
			public void run(DelayedAction handler) {
				ActivityGame.getInstance().showAdvertisement();
			}
		};
		// The ad call is deferred through the game screen's update handlers rather than made at
		// once, and no scene state change is made here.
		game.registerUpdateHandler(new DelayedAction(2.1F, callback));
	}

	@Override
	public void onSpinEnd(int playerIndex) {
	}
}
