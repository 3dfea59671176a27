/*
 * Mystery segment that resolves to either a wildcard or a bankrupt wedge. Landing plays a drumroll
 * and records itself as the game's prize. After a 3.0 delay, a coin flip on the current round's
 * random source picks the replacement, which is swapped into the wheel before the outcome of the
 * wheel's current wedge runs.
 */
package app.cards;

import com.pelrilix.obnonor.R;
import app.game.CancellableTask;
import app.game.GameScreen;
import app.game.ImageCache;
import obnonor.ActivityGame;
import timer.DelayedAction;
import app.game.seat.WheelScene;

public class BankruptWildcardWedge extends Wedge {
    public BankruptWildcardWedge() {
        super(ImageCache.getInstance().getBitmap(R.drawable.wedge_bankruptwildcard));
        wedgeType = 3;
    }

    @Override
    public void applyEffect(int whichPlayer, int letterCount) {
        landPlayer(whichPlayer);
    }

    @Override
    public void playOutcome() {
        if (ActivityGame.getInstance().gameSettings.isSoundEnabled()) {
            game.drumrollSound.play();
        }
        game.setPrize(this);
        delayedAction = new CancellableTask() {
            @Override
            public void run(DelayedAction action) {
                WheelScene wheel;
                Wedge wedge;

                // nextInt(2) yields 0 or 1, so each replacement is picked half the time.
                if (GameScreen.getInstance().getCurrentRound().nextInt( 2 ) == 0)
                {
                    wheel = game.getWheel();
                    wedge = new WildcardWedge();
                }
                else
                {
                    wheel = game.getWheel();
                    wedge = new BankruptWedge();
                }

                wheel.swapWedge(wedge);
                // The replacement's own playOutcome supplies the sound and state change; this
                // class makes none itself.
                game.getWheel().getCurrentWedge().playOutcome();
            }
        };
        GameScreen.getInstance().registerUpdateHandler(new DelayedAction(3.0f, delayedAction));
    }

    @Override
    public void onSpinEnd(int whichPlayer) {
    }
}
