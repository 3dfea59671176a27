/*
 * Ends or extends the current player's turn. If the player holds a special card, entry signals a
 * vowel guess, lets the player act and sets a 10-second fallback that calls afterReveal as a
 * declined reveal. Otherwise entry plays the end-turn sound and, after 1 second, moves to the next
 * player and SpinState. afterReveal reports the choice, then either keeps the turn by spending the
 * special card or passes the turn on.
 */
package gamestate;

import app.data.GameAction;
import app.game.CancellableTask;
import app.game.GameScreen;
import app.game.Player;
import app.game.ResultPoller;
import timer.DelayedAction;

import obnonor.ActivityGame;

public class PuzzleStartState extends GameState {
    /**
     * Holds the timer callback scheduled on entry, so that onExit can cancel it if the state is
     * left before it fires.
     */
    private CancellableTask pendingCallback;

    public PuzzleStartState() { super(); this.stateId = 1; }
    
    @Override
    public void update() { }

    public void onResult(int sourceId, int result) { }

    @Override
    public void onEnter() {
        GameScreen.getInstance().setTileFlipped(0, false);
        GameScreen.getInstance().setTileFlipped(1, false);
        GameScreen.getInstance().setTileFlipped(2, false);
        
        GameScreen.getInstance().getWheel().hideSelection();

        final Player player = this.game.getCurrentPlayer();
        if (player.hasSpecialCard()) {
            GameScreen.getInstance().onVowelGuess(player.getId(), true);
            player.takeTurn();

            // ResultPoller players get no fallback timer, because the method returns before one is
            // created.
            if (player instanceof ResultPoller) return;
            pendingCallback = new CancellableTask() {
                @Override
                public void run(DelayedAction action) {
                    afterReveal(player.getId(), false);
                }
            };
            
            //Wait 10 seconds for the result
            GameScreen.getInstance().registerUpdateHandler(new DelayedAction(10, pendingCallback));
        }
        else {

	    if (ActivityGame.getInstance().gameSettings.isSoundEnabled())
	        this.game.endTurnSound.play();
		
            pendingCallback = new CancellableTask() {
                @Override
                public void run(DelayedAction action) {
                    if (game.selectNextPlayer())
                        game.getSceneState().setState(new SpinState());
                }
            };
            
            //Do not end the turn immediateley
            GameScreen.getInstance().registerUpdateHandler(new DelayedAction(1, pendingCallback));
        }
    }

    @Override
    public void onExit() {
        GameScreen.getInstance().onVowelGuess(GameScreen.getInstance().getCurrentPlayer().getId(), false);
        // Cancelling stops a pending 1- or 10-second callback from changing state after this state
        // has been replaced.
        if (this.pendingCallback != null)
            this.pendingCallback.cancel();
    }

    public void afterReveal(int playerId, boolean turnOver) {
        // The choice is sent as a type-3 GameAction, with "1" for a kept turn and "0" otherwise,
        // under the same special-player condition the other states use.
        if (GameScreen.getInstance().hasSpecialPlayer() && !(GameScreen.getInstance().getCurrentPlayer() instanceof ResultPoller)) {
            GameAction action = new GameAction();
            action.setGameId(GameScreen.getInstance().getGameId());
            action.setUserId(game.getUserId());
            action.setType(3);
            action.setArgs(turnOver ? "1" : "0");
            action.setStatus(1);
            
            GameScreen.getInstance().queueEntry(action);
        }
        
        // Short-circuit evaluation means a special card is removed only when turnOver is true; if
        // the removal fails, the turn passes as in the else branch.
        if (turnOver && this.game.findPlayerById(playerId).removeFirstSpecialCard()) {
            this.game.getSceneState().setState(new SpinState());
        }
        else {    
            final Player player = this.game.getCurrentPlayer();
            GameScreen.getInstance().onVowelGuess(player.getId(), false);
            
	    if (ActivityGame.getInstance().gameSettings.isSoundEnabled())
	        this.game.endTurnSound.play();

            // When selectNextPlayer returns false, no state change happens here.
            if (this.game.selectNextPlayer())
                this.game.getSceneState().setState(new SpinState());
        }
    }
}
