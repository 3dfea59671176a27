/*
 * Waits for a vowel reveal to finish. Entry unflips the tiles, and update, called each frame,
 * returns to SpinState once the puzzle panel reports NORMAL.
 */
package gamestate;

import app.game.GameScreen;
import app.game.seat.PuzzlePanel;

public class VowelState extends GameState {
    public VowelState() { 
        super(); 

        this.stateId = 9;
    }

    public void update() {
        if (this.game.getPuzzlePanel().getState() == PuzzlePanel.PanelState.NORMAL)
            this.game.getSceneState().setState(new SpinState());
    }

    public void onResult(int sourceId, int result) { }

    public void onEnter() {
        GameScreen.getInstance().setTileFlipped(0, false);
        GameScreen.getInstance().setTileFlipped(1, false);
        GameScreen.getInstance().setTileFlipped(2, false);
    }

    public void onExit() {

    }
}
