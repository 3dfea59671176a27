/*
 * Regular spin phase. Entry unflips the tiles, shows the wheel selection, swaps in a pending
 * prize, snapshots the wheel rotation and starts the current player's turn. update moves to
 * WheelStoppedState once the rotation has changed and the wheel is no longer spinning. onResult
 * routes 1 to VowelPhase and 3 to SolvePhase, and leaving the state clears the wheel's winner
 * text.
 */
package gamestate;

import app.game.ActionDispatcher;
import app.game.GameScreen;
import app.game.Player;

import com.pelrilix.obnonor.R;

import obnonor.ActivityGame;

public class SpinState extends GameState {
    /**
     * Rotation at entry; a spin is detected only when the live rotation differs from it.
     */
    private float lastWheelValue;

    public SpinState() { 
        super();

        this.stateId = 2;
    }
    
    @Override
    public void update() {
        // Moves to WheelStoppedState once the value differs from the snapshot and isSpinning
        // returns false.
        if (lastWheelValue != this.game.getWheel().getRotation()) {
            if (!this.game.getWheel().isSpinning())
                this.game.getSceneState().setState(new WheelStoppedState());
        }
    }

    @Override
    public void onResult(int sourceId, int result) {
        // Unlike in SpinBonusState, result 2 is ignored here, as is every value other than 1 and
        // 3.
        switch (result) {
            case 3:
                this.game.getSceneState().setState(new SolvePhase());
                break;
            case 1:
                this.game.getSceneState().setState(new VowelPhase());
                break;
        }
    }

    @Override
    public void onEnter() {
        GameScreen.getInstance().setTileFlipped(0, false);
        GameScreen.getInstance().setTileFlipped(1, false);
        GameScreen.getInstance().setTileFlipped(2, false);
        
        GameScreen.getInstance().getWheel().showSelection();
        
        if (this.game.getPendingPrize() != null) {
            this.game.getWheel().swapWedge(this.game.getPendingPrize());
            
            //Remove the bonus prize
            this.game.setPrize(null);
        }
        
        this.lastWheelValue = this.game.getWheel().getRotation();
        // A completed puzzle goes straight to BonusRevealState without starting a turn.
        if (this.game.getPuzzlePanel().completed)
            this.game.getSceneState().setState(new BonusRevealState());
        else {
            final Player player = this.game.getCurrentPlayer();
	    // A type-6 player is skipped by selecting the next player and entering a new SpinState,
	    // which runs this state's onExit and the new state's onEnter.
	    if (player.getType() == 6) {
	            if (this.game.selectNextPlayer())
		        this.game.getSceneState().setState(new SpinState());
                    return;
	    }
		
	    if (player instanceof ActionDispatcher) {
		GameScreen.getInstance().setTileFlipped(0, true);
                    // Tile 1 needs a score of 50 or more, while tiles 0 and 2 flip for every
                    // ActionDispatcher player.
                    if (player.getScore() >= 50)
                        GameScreen.getInstance().setTileFlipped(1, true);
                    GameScreen.getInstance().setTileFlipped(2, true);
                }
                
                player.takeTurn();
                
                // Runs after takeTurn, so a player with no consonants left still gets the turn but
                // also sees the no-consonants message.
                if (!this.game.getPuzzlePanel().hasUnguessedLetters()) {
                    GameScreen.getInstance().setTileFlipped(0, false);
                    GameScreen.getInstance().getWheel().hideSelection();
                    GameScreen.getInstance().getWheel().showWinner(ActivityGame.getInstance().getResources().getString(R.string.activity_game_no_consonants_left));
                }
            }
        }

    @Override
    public void onExit() { this.game.getWheel().showWinner(""); }
}
