/*
 * One segment with two outcomes, chosen by the wheel's current index. When the index modulo 3 is
 * not 1, the current player is bankrupted and play returns to the puzzle start after 1.0.
 * Otherwise the special sound plays and the consonant state follows after 1.5. Sound plays only
 * when enabled in the game settings.
 */
package app.cards;

import com.pelrilix.obnonor.R;
import app.game.ImageCache;
import gamestate.ConsonantState;
import gamestate.GameState;
import gamestate.PuzzleStartState;
import gamestate.StateMachine;
import obnonor.ActivityGame;

public class BankruptThousandWedge extends Wedge {

    public BankruptThousandWedge() {
        super(ImageCache.getInstance().getBitmap(R.drawable.wedge_bankrupt1000bankrupt));
        wedgeType = 2;
    }

    @Override
    public void applyEffect(int whichPlayer, int letterCount) {
        // Adds 1000 before landPlayer, whichever branch playOutcome took.
        game.addPlayerScore(whichPlayer, 1000);
        landPlayer(whichPlayer);
    }

    @Override
    public void playOutcome() {
        StateMachine stateMachine;
        GameState state;
        float delay;

        // Index 4 gives 4 % 3 = 1 and the consonant branch; index 3 gives 0 and bankruptcy.
        if (game.getWheel().getCurrentIndex() % 3 != 1) {
            if ( ActivityGame.getInstance().gameSettings.isSoundEnabled() )
            {
                game.bankruptSound.play();
            }


            game.applyBankruptcy( game.getCurrentPlayer().getId() );

            stateMachine = game.getSceneState();
            state = new PuzzleStartState();
            delay = 1.0f;
        } else {
            if (ActivityGame.getInstance().gameSettings.isSoundEnabled()) {
                game.specialSound.play();
            }
            stateMachine = game.getSceneState();
            state = new ConsonantState();
            delay = 1.5f;
        }

        stateMachine.setStateDelayed(state, delay);
    }

    @Override
    public void onSpinEnd(int whichPlayer) {
    }
}
