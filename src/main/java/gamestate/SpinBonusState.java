/*
 * Spin phase variant in which the current player may also pick a consonant. Entry swaps a pending
 * prize into the wheel, snapshots the wheel rotation and starts the player's turn. update clears
 * the board highlight while the wheel spins and moves to WheelStoppedState once the wheel stops at
 * a new rotation. onResult routes 1, 2 and 3 to the vowel, consonant and solve phases, and
 * useDoubleLetter replays the current wedge's outcome in exchange for a hazard card.
 */
package gamestate;

import app.data.GameAction;
import app.game.ActionDispatcher;
import app.game.GameScreen;
import app.game.Log2;
import app.game.Player;
import app.game.ResultPoller;

import com.pelrilix.obnonor.R;

import obnonor.ActivityGame;

public class SpinBonusState extends GameState {
    /**
     * Wheel rotation recorded on entry; update compares against it to tell a finished spin from a
     * wheel that has not moved.
     */
    private float lastWheelValue;

    public SpinBonusState() { 
        super();

        this.stateId = 3;
    }
    
    @Override
    public void update() {
        // While isSpinning is true, the board highlight is cleared each frame. Otherwise, a change
        // of the wheel value from the snapshot leads to WheelStoppedState.
        if (this.game.getWheel().isSpinning())
            this.game.updateBoardHighlight(this.game.getCurrentPlayer().getId(), false);
        else if (this.lastWheelValue != this.game.getWheel().getRotation()) {
            if (!this.game.getWheel().isSpinning())
                this.game.getSceneState().setState(new WheelStoppedState());
        }
    }
    
    @Override
    public void onResult(int sourceId, int result) {
        // Results other than 1, 2 and 3 are ignored.
        switch (result) {
            case 3:
                this.game.getSceneState().setState(new SolvePhase());
                break;
            case 1:
                this.game.getSceneState().setState(new VowelPhase());
                break;
            case 2:
                this.game.getSceneState().setState(new ConsonantState());
                break;
        }
    }

    @Override
    public void onEnter() {
        GameScreen.getInstance().setTileFlipped(0, false);
        GameScreen.getInstance().setTileFlipped(1, false);
        GameScreen.getInstance().setTileFlipped(2, false);
        
        if (this.game.getPendingPrize() != null) {
            this.game.getWheel().swapWedge(this.game.getPendingPrize());

            //Remove the bonus prize
            this.game.setPrize(null);
        }
        
        // The snapshot is taken after any wedge swap and before the player acts.
        this.lastWheelValue = this.game.getWheel().getRotation();
        // A completed puzzle skips the turn and goes straight to the bonus reveal.
        if (this.game.getPuzzlePanel().completed)
            this.game.getSceneState().setState(new BonusRevealState());
        else {
            final Player player = this.game.getCurrentPlayer();
			// Players of type 6 are skipped: the next player is selected and SpinState, not this
			// state, is entered, and the return prevents takeTurn.
			if (player.getType() == 6) {
				if (this.game.selectNextPlayer())
					this.game.getSceneState().setState(new SpinState());
                return;
			}
			
            if (player instanceof ActionDispatcher) {
				GameScreen.getInstance().setTileFlipped(0, true);
                // Tile 1 flips only with a score of at least 50, so a score of 49 leaves it
                // unflipped while tiles 0 and 2 still flip.
                if (player.getScore() >= 50)
                    GameScreen.getInstance().setTileFlipped(1, true);
				GameScreen.getInstance().setTileFlipped(2, true);
            }
                
            player.takeTurn();

            // When no letters are left to guess, tile 0 is unflipped again and the wheel shows a
            // no-consonants message after the turn has started.
            if (!this.game.getPuzzlePanel().hasUnguessedLetters()) {
                GameScreen.getInstance().setTileFlipped(0, false);
                GameScreen.getInstance().getWheel().hideSelection();
                GameScreen.getInstance().getWheel().showWinner(ActivityGame.getInstance().getResources().getString(R.string.activity_game_no_consonants_left));
            }
        }
    }

    @Override
    public void onExit() { 
        // Clears both highlights of the current player whenever the state is left, whichever path
        // left it.
        this.game.setPlayerHighlight(this.game.getCurrentPlayer().getId(), false); 
        this.game.updateBoardHighlight(this.game.getCurrentPlayer().getId(), false);
    }

    public void useDoubleLetter(int playerId, boolean useDouble) {
        Log2.logDebug("StateMachine", "useDoubleLetter: " + playerId + ", " + useDouble);
        // Returns early when the double is declined or the player has no hazard card to remove, so
        // nothing is sent or replayed.
        if (!useDouble) return;
        if (!this.game.findPlayerById(playerId).removeFirstHazardCard()) return;

        if (GameScreen.getInstance().hasSpecialPlayer() && !(GameScreen.getInstance().getCurrentPlayer() instanceof ResultPoller)) {
            GameAction action = new GameAction();
            action.setGameId(GameScreen.getInstance().getGameId());
            action.setUserId(game.getUserId());
            action.setType(4);
            // By this point useDouble is true, so the args are always "1".
            action.setArgs(useDouble ? "1" : "0");
            action.setStatus(1);
            
            GameScreen.getInstance().queueEntry(action);
        }

        // The wedge under the arrow blinks for 2 s while its outcome plays again.
        this.game.getWheel().setHighlightTime(2.0f);
        this.game.getWheel().getCurrentWedge().playOutcome();	
    }
}
