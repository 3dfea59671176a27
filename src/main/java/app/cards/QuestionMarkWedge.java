/*
 * Mystery segment: landing plays a drumroll and sets itself as the prize. After a 3.0 delay it
 * replaces itself on the wheel with one of six wedges built through createWedge, then runs the
 * outcome of the wheel's current wedge.
 */
package app.cards;

import com.pelrilix.obnonor.R;
import app.game.CancellableTask;
import app.game.GameScreen;
import app.game.ImageCache;
import java.util.ArrayList;
import obnonor.ActivityGame;
import timer.DelayedAction;

public class QuestionMarkWedge extends Wedge {
	public QuestionMarkWedge() {
		super(ImageCache.getInstance().getBitmap(R.drawable.wedge_questionmark));
		wedgeType = 11;
	}

	@Override
	public void applyEffect(int whichPlayer, int letterCount) {
		landPlayer(whichPlayer);
	}

	@Override
	public void playOutcome() {
		if ( ActivityGame.getInstance().gameSettings.isSoundEnabled() )
		{
			game.drumrollSound.play();
		}
		game.setPrize(this);
		delayedAction = new CancellableTask() {
			@Override
			public void run(DelayedAction action) {
				Wedge wedge;
				// jackpot, wildcard, double, 300, 400, 500
				ArrayList<Integer> randomWedges = new ArrayList<Integer>();
				// Each id is picked with a chance of 1 in 6: nextInt(6) returning 3 gives id 19, a
				// MoneyWedge of 300.
				randomWedges.add(8);
				randomWedges.add(12);
				randomWedges.add(4);
				randomWedges.add(19);
				randomWedges.add(20);
				randomWedges.add(21);

				wedge = Wedge.createWedge(randomWedges.get(GameScreen.getInstance().getCurrentRound().nextInt(randomWedges.size())));

				// No state change is made here; the replacement's playOutcome decides what
				// follows.
				game.getWheel().swapWedge(wedge);
				game.getWheel().getCurrentWedge().playOutcome();
			}
		};
		GameScreen.getInstance().registerUpdateHandler(new DelayedAction(3.0f, delayedAction));
	}

	@Override
	public void onSpinEnd(int whichPlayer) {
	}
}
