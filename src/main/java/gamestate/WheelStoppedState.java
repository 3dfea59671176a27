/*
 * Handles the moment the wheel comes to rest, and does all of it on entry. The three tiles are
 * turned face down. A spin shorter than Constants.minimumRotation shakes the wheel and returns to
 * SpinState one second later. Any other spin highlights the wedge, may queue a GameAction and
 * hands control to the wedge's playOutcome. The other hooks are empty.
 */
package gamestate;

import app.data.GameAction;
import app.game.GameScreen;
import app.game.ResultPoller;
import app.game.seat.WheelScene;

public class WheelStoppedState extends GameState {
    public WheelStoppedState() { 
        super();

        // GameScreenTest sees this id, 4, from the moment the wheel stops.
        this.stateId = 4;
    }

    @Override
    public void update() { }

    @Override
    public void onResult(int sourceId, int result) { }

    @Override
    public void onEnter() {
        GameScreen.getInstance().setTileFlipped(0, false);
        GameScreen.getInstance().setTileFlipped(1, false);
        GameScreen.getInstance().setTileFlipped(2, false);

        WheelScene wheel = this.game.getWheel();
        // A spin that turned less than the minimum does not count: the wheel shakes and, once the
        // shake is over, the player spins again.
        if (wheel.getSpinDistance() < Constants.minimumRotation) {
            wheel.shakeWheel();
            this.game.getSceneState().setStateDelayed(new SpinState(), 1.0f);
            // Returning here keeps a spin that does not count from being highlighted, sent or
            // played.
            return;
        }

        // The wedge under the arrow blinks for 2 s.
        wheel.setHighlightTime(2.0f);

        // The other devices replay the spin from the wedge index.
        if (this.game.hasSpecialPlayer() && !(this.game.getCurrentPlayer() instanceof ResultPoller)) {
            GameAction action = new GameAction();
            action.setGameId(this.game.getGameId());
            action.setUserId(this.game.getUserId());
            action.setType(2);
            action.setArgs("" + wheel.getCurrentIndex());
            action.setStatus(1);

            GameScreen.getInstance().queueEntry(action);
        }

        // The wedge's sound and its next state.
        wheel.getCurrentWedge().playOutcome();
    }

    @Override
    public void onExit() { }
}
