/*
 * Runs the buy-a-vowel turn. onEnter lets the current player act and, in a shared game, queues an
 * action. guessVowel charges the player, shows the letter and schedules its resolution two seconds
 * later. pendingCallback separates the two halves of the turn: while it is null a result 4 returns
 * to SpinState. Once a vowel is taken the cancel is refused, and the delayed task picks VowelState
 * or PuzzleStartState.
 */
package gamestate;

import app.data.GameAction;
import app.game.CancellableTask;
import app.game.GameScreen;
import app.game.ResultPoller;
import timer.DelayedAction;

public class VowelPhase extends GameState {
    /**
     * Null until a vowel is accepted; nothing in this class clears it afterwards.
     */
    private CancellableTask pendingCallback;

    public VowelPhase() { 
        super();

        this.stateId = 7;
    }
    
    @Override
    public void update() { }

    /**
     * Result 4 cancels the purchase before a vowel is picked, and the player spins instead.
     */
    @Override
    public void onResult(int sourceId, int result) {
        if (result == 4 && this.pendingCallback == null)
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
            action.setType(5);
            action.setStatus(1);

            GameScreen.getInstance().queueEntry(action);
        }

        this.game.getCurrentPlayer().takeTurn();
    }

    @Override
    public void onExit() { 
        GameScreen.getInstance().startCountdown(0.2f);
    }

    /**
     * A letter outside the alphabet's vowels leaves pendingCallback null and charges nothing, so
     * the player can still cancel.
     */
    public void guessVowel(int playerId, final String letter) {
        // Only vowels of the puzzle's alphabet are taken; anything else is ignored.
        if (this.game.getPuzzlePanel().getAlphabet().getVowels().contains(letter)) {
            // A vowel costs 50, found or not.
            this.game.addPlayerScore(playerId, -50);
            // The last argument is true when the vowel is absent: 0 occurrences gives true, 2
            // gives false.
            this.game.revealLetter(playerId, letter, this.game.getPuzzlePanel().countLetterOccurrences(letter) < 1);

            this.game.startCountdown(.5f);

            // The letter is resolved 2 s after the guess, like a consonant.
            this.pendingCallback = new CancellableTask() {
                @Override
                public void run(DelayedAction action) {
                    // Evaluated when the task runs two seconds later, against whichever player is
                    // current then.
                    if (game.hasSpecialPlayer() && !(game.getCurrentPlayer() instanceof ResultPoller)) {
                        GameAction action2 = new GameAction();
                        action2.setGameId(game.getGameId());
                        action2.setUserId(game.getUserId());
                        action2.setType(6);
                        action2.setArgs(letter);
                        action2.setStatus(1);

                        GameScreen.getInstance().queueEntry(action2);
                    }

                    // A hit waits in VowelState for the board; a miss ends the turn.
                    if (game.getPuzzlePanel().applyLetter(letter) > 0)
                        game.getSceneState().setState(new VowelState());
                    else
                        game.getSceneState().setState(new PuzzleStartState());
                }
            };

            // The task only runs once DelayedAction has counted down its 2.0 s through the game's
            // update handlers.
            GameScreen.getInstance().registerUpdateHandler(new DelayedAction(2.0f, this.pendingCallback));
        }
    }
}
