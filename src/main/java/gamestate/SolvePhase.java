/*
 * Runs the solve turn of a wheel game. onEnter readies the board for typed letters and, in a
 * shared game on the acting device, queues an action for the other players. solve checks a guess
 * and either moves to SolveState or leaves update to end the turn once the board settles. onResult
 * lets the player back out to SpinState while letters are still awaited, and onExit spins the
 * wheel before the next state runs.
 */
package gamestate;

import app.data.GameAction;
import app.game.GameScreen;
import app.game.Log2;
import app.game.ResultPoller;
import app.game.seat.PuzzlePanel;

public class SolvePhase extends GameState {
    public SolvePhase() { 
        super();

        this.stateId = 6;
    }

    /**
     * A wrong solution stays on the board until the board is back to NORMAL; the turn then ends.
     */
    @Override
    public void update() {
        // Checked every update, so the switch to PuzzleStartState waits until a wrong guess has
        // finished showing.
        if (this.game.getPuzzlePanel().getState() == PuzzlePanel.PanelState.NORMAL)
            this.game.getSceneState().setState(new PuzzleStartState());
    }

    /**
     * Result 4 cancels the solve while the board waits for letters, and the player spins instead.
     */
    @Override
    public void onResult(int sourceId, int result) {
        // Requiring BEING_SOLVED means a cancel that arrives after the guess, while the board
        // shows it, is ignored.
        if (result == 4 && this.game.getPuzzlePanel().getState() == PuzzlePanel.PanelState.BEING_SOLVED)
            this.game.getSceneState().setState(new SpinState());
    }

    @Override
    public void onEnter() {
        GameScreen.getInstance().setTileFlipped(0, false);
        GameScreen.getInstance().setTileFlipped(1, false);
        GameScreen.getInstance().setTileFlipped(2, false);

        if (this.game.hasSpecialPlayer() && !(this.game.getCurrentPlayer() instanceof ResultPoller)) {
            GameAction action = new GameAction();
            action.setGameId(this.game.getGameId());
            action.setUserId(this.game.getUserId());
            action.setType(8);
            action.setStatus(1);

            GameScreen.getInstance().queueEntry(action);
        }

        this.game.getCurrentPlayer().takeTurn();

        // The board takes typed letters from here on. With no letter left to find, it submits the
        // panel at once.
        this.game.getPuzzlePanel().onPanelTap();
    }

    @Override
    public void onExit() { 
        // The wheel is spun on every exit, whether the solve was right, wrong or cancelled.
        GameScreen.getInstance().spinWheel();
        // A solved board keeps its final flip; otherwise the typed letters are cleared.
        if (this.game.getPuzzlePanel().getState() != PuzzlePanel.PanelState.FINAL_FLIP)
            GameScreen.getInstance().resetWheelPosition();
        GameScreen.getInstance().startCountdown(0.2f);
    }

    /**
     * Checks playerId's solution. A right one moves to SolveState; a wrong one is shown on the
     * board, and update ends the turn after it. online queues the word for the other devices.
     */
    public static void solve(int playerId, String word, boolean online) {
        GameScreen game = GameScreen.getInstance();

        if (online && game.hasSpecialPlayer() && !(game.getCurrentPlayer() instanceof ResultPoller)) {
            GameAction action = new GameAction();
            action.setGameId(game.getGameId());
            action.setUserId(game.getUserId());
            action.setType(9);
            action.setArgs(word);
            action.setStatus(1);

            game.queueEntry(action);
        }

        // tryGuess decides the outcome. On a miss the state is left as it is, so update ends the
        // turn when the board is NORMAL again.
        if (game.getPuzzlePanel().tryGuess(word))
            game.getSceneState().setState(new SolveState());
    }

    /**
     * Called when the last letter of the panel has been found: playerId solves it with the board's
     * own answer. Each device gets here by itself, so online is false from the wedges.
     */
    public static void begin(int playerId, int pot, boolean online) {
        Log2.logDebug("StateMachine", "begin: " + playerId + ", " + pot + ", " + online);
        // online is passed through unchanged; solve alone decides whether the word is queued.
        solve(playerId, GameScreen.getInstance().getPuzzlePanel().getAnswer(), online);
    }
}
