/*
 * Half segment: landing plays the bad-wedge sound and goes to the consonant state after 1.5. Its
 * effect shifts half the current score into the panel's target.
 */
package app.cards;

import com.pelrilix.obnonor.R;
import app.game.ImageCache;
import gamestate.ConsonantState;
import obnonor.ActivityGame;

public class HalfWedge extends Wedge {

    public HalfWedge() {
        super(ImageCache.getInstance().getBitmap(R.drawable.wedge_half));
        wedgeType = 7;
    }

    @Override
    public void applyEffect(int whichPlayer, int letterCount) {
        // Both halves use int division, which truncates toward zero: a score of 7 puts 3 in the
        // target and takes 3 from player whichPlayer, leaving 4 if that is the current player.
        game.getPuzzlePanel().addTargetScore(game.getCurrentPlayer().getScore() / 2);
        game.addPlayerScore(whichPlayer, (-game.getCurrentPlayer().getScore()) / 2);
        landPlayer(whichPlayer);
    }

    @Override
    public void playOutcome() {
        if ( ActivityGame.getInstance().gameSettings.isSoundEnabled() ) {
            game.badWedgeSound.play();
        }

        game.getSceneState().setStateDelayed(new ConsonantState(), 1.5f);
    }

    @Override
    public void onSpinEnd(int whichPlayer) {
    }
}
