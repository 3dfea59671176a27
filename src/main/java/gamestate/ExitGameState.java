/*
 * Final game state. Entry unflips the tiles and records the active player as the bonus player,
 * leaving the state starts the bonus round, and a result of 4 or 5 closes the game activity.
 */
package gamestate;

import app.game.GameScreen;
import app.game.Player;

import obnonor.ActivityGame;

public class ExitGameState extends GameState {
    public ExitGameState() { 
        super();

        this.stateId = 12;
    }

    public void update() { }

    public void onResult(int sourceId, int result) {
        // Any other result is ignored.
        if (result == 4 || result == 5)
            ActivityGame.getInstance().finish();
    }

    public void onEnter() {
        GameScreen.getInstance().setTileFlipped(0, false);
        GameScreen.getInstance().setTileFlipped(1, false);
        GameScreen.getInstance().setTileFlipped(2, false);

        final Player player = this.game.getActivePlayer();
        this.game.setBonusPlayer(player);
    }

    public void onExit() {
        this.game.startBonusRound();
    }
}
