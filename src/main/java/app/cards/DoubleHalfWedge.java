/*
 * Mystery segment that resolves to a double or a half wedge. Landing plays a drumroll, sets itself
 * as the prize and schedules a task with a 3.0 delay in the inherited delayedAction field. The
 * task flips a coin on the current round's random source (0 gives double, 1 gives half), swaps the
 * choice into the wheel and hands over to that wedge's playOutcome.
 */
package app.cards;

import com.pelrilix.obnonor.R;
import app.game.CancellableTask;
import app.game.GameScreen;
import app.game.ImageCache;
import obnonor.ActivityGame;
import timer.DelayedAction;
import app.game.seat.WheelScene;

public class DoubleHalfWedge extends Wedge {
	public DoubleHalfWedge() {
		super(ImageCache.getInstance().getBitmap(R.drawable.wedge_doublehalf));
		wedgeType = 5;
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
				WheelScene wheel;
				Wedge wedge;

				if (GameScreen.getInstance().getCurrentRound().nextInt( 2 ) == 0)
				{
					wheel = game.getWheel();
					wedge = new DoubleWedge();
				}
				else
				{
					wheel = game.getWheel();
					wedge = new HalfWedge();
				}

				wheel.swapWedge(wedge);
				game.getWheel().getCurrentWedge().playOutcome();
			}
		};
		GameScreen.getInstance().registerUpdateHandler(new DelayedAction(3.0f, delayedAction));
	}

	@Override
	public void onSpinEnd(int whichPlayer) {
	}
}
