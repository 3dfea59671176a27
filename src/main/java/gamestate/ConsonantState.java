/*
 * Handles a consonant guess. Entry skips to SpinBonusState when the puzzle has no unguessed
 * letters; otherwise it unflips the tiles and hands the turn to the current player. guessConsonant
 * reveals the letter and starts a countdown. Two seconds later it applies the letter to the
 * puzzle, then either pays out through the current wedge or ends the turn through
 * PuzzleStartState.
 */
package gamestate;

import app.data.GameAction;
import app.game.CancellableTask;
import app.game.GameScreen;
import app.game.ResultPoller;
import timer.DelayedAction;

public class ConsonantState extends GameState {
    private CancellableTask pendingCallback;
    
    public ConsonantState() { 
        super();

        this.stateId = 8;
    }
    
    @Override
    public void update() { }

    @Override
    public void onResult(int sourceId, int result) { }

    @Override
    public void onEnter() {
        if (!this.game.getPuzzlePanel().hasUnguessedLetters())
            this.game.getSceneState().setState(new SpinBonusState());
        else {
            GameScreen.getInstance().setTileFlipped(0, false);
            GameScreen.getInstance().setTileFlipped(1, false);
            GameScreen.getInstance().setTileFlipped(2, false);
            
            this.game.getCurrentPlayer().takeTurn();
        }
    }

    @Override
    public void onExit() { 
        GameScreen.getInstance().startCountdown(0.2f);
    }
	
    public void guessConsonant(int playerId, final String letter) {
        // Letters outside the alphabet's consonant set are ignored: nothing is revealed or
        // scheduled.
        if (GameScreen.getInstance().getPuzzlePanel().getAlphabet().getConsonants().contains(letter)) {
            // The last argument is true when the letter occurs zero times in the puzzle.
            this.game.revealLetter(playerId, letter, this.game.getPuzzlePanel().countLetterOccurrences(letter) < 1);
	
			this.game.startCountdown(.5f);
	
			this.pendingCallback = new LetterCallbackBase(playerId, letter) {
				@Override
				public void run(DelayedAction action) {
					// The guess is queued as a type-7 GameAction carrying the letter only when a
					// special player is present and the current player is not a ResultPoller.
					if (ConsonantState.this.game.hasSpecialPlayer() && !(ConsonantState.this.game.getCurrentPlayer() instanceof ResultPoller)) {
						GameAction action2 = new GameAction();
						action2.setGameId(ConsonantState.this.game.getGameId());
						action2.setUserId(ConsonantState.this.game.getUserId());
						action2.setType(7);
						action2.setArgs(letter);
						action2.setStatus(1);
						
						GameScreen.getInstance().queueEntry(action2);
					}
					
					//Determine if the letter exists in the puzzle
					int count = ConsonantState.this.game.getPuzzlePanel().applyLetter(letter);
					// The wedge effect receives the number of matched letters, and a miss ends the
					// turn.
					if (count > 0)
						ConsonantState.this.game.getWheel().getCurrentWedge().applyEffect(playerId, count);
					else {
						ConsonantState.this.game.getSceneState().setState(new PuzzleStartState());
					}							
					
				}
			};
			
			GameScreen.getInstance().registerUpdateHandler(new DelayedAction(2.0f, this.pendingCallback));
        }
    }

    /**
     * Carries the guessing player and the letter into the delayed callback; as an inner class it
     * also reaches the enclosing state's game.
     */
    abstract class LetterCallbackBase extends CancellableTask {
         public LetterCallbackBase(int playerId, String letter) {
             this.playerId = playerId;
             this.letter = letter;
         }

        public int playerId; 
        public String letter;
    }
}
