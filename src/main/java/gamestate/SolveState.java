/*
 * Waits for the puzzle panel to finish. Entry unflips the tiles and resets inactive players, and
 * update, called each frame, moves to BonusRevealState once the panel reports NORMAL.
 */
package gamestate;

import app.game.GameScreen;
import app.game.seat.PuzzlePanel;

public class SolveState extends GameState {
    public SolveState() { 
        super();

        this.stateId = 10;
    }

    public void update() {
        if (this.game.getPuzzlePanel().getState() == PuzzlePanel.PanelState.NORMAL) {
            this.game.getSceneState().setState(new BonusRevealState());
        }
    }

    public void onResult(int sourceId, int result) { }

    public void onEnter() {
        GameScreen.getInstance().setTileFlipped(0, false);
        GameScreen.getInstance().setTileFlipped(1, false);
        GameScreen.getInstance().setTileFlipped(2, false);
        
        GameScreen.getInstance().resetInactivePlayers();
    }

    public void onExit() { }
}
