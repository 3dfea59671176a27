/*
 * A circular countdown built from stacked sprites. startSweep fades in emptyRing; onUpdate then
 * swaps in the full ring, covered by three empty quarter sprites, and turns edgeA around the
 * centre at degreesPerUnit. Covers come off at 90, 180 and 270 degrees, with full-quarter sprites
 * added at the last two, until at 360 only fullRing remains to fade out and the node hides and
 * stops updating. The phase field carries this state between calls, stopSweep ends a sweep at any
 * point, and GameScreen's tickTackSound plays from the end of the fade-in until 360 when sound is
 * enabled.
 */
package app.game.seat;

import android.opengl.GLES20;

import app.game.GameScreen;
import app.game.ImageCache;
import com.pelrilix.obnonor.R;
import obnonor.ActivityGame;
import modifier.Fade;
import node.GameNode;
import sprite.Sprite;

public class TimerRing extends GameNode {
    public GameScreen game = GameScreen.getInstance();
    private Sprite emptyRing; // Background.
    private float ringWidth;
    private float ringHeight;
    private Sprite fullRing; // Faded out when the sweep ends.
    /**
     * -1 is idle, 0 waits for the fade-in, 1 to 4 are the quarter turns, and 5 waits for the
     * fade-out.
     */
    private float phase = -1;
    private Sprite quarterA;
    private Sprite quarterB;
    private Sprite quarterC;
    private Sprite edgeA;
    /**
     * Degrees edgeA turns per unit of deltaTime; set to 0 once the turn completes.
     */
    private float degreesPerUnit;
    private Sprite edgeB;
    private Sprite fullQuarterA;
    private Sprite fullQuarterB;
    private float fadeInTime;
    private float fadeOutTime;

    public TimerRing() {
        emptyRing = new Sprite(0, 0, ImageCache.getInstance().getBitmap(
                R.drawable.progresscircle_empty), ActivityGame.getInstance().getBufferManager());
        emptyRing.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        ringWidth = emptyRing.getWidth();
        ringHeight = emptyRing.getHeight();
        fullRing = new Sprite(0, 0, ImageCache.getInstance().getBitmap(
                R.drawable.progresscircle_full), ActivityGame.getInstance().getBufferManager());
        fullRing.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        quarterA = new Sprite(0, 0, ImageCache.getInstance().getBitmap(
                R.drawable.progresscircle_emptyquarter), ActivityGame.getInstance().getBufferManager());
        // A scale of -1 mirrors this quarter in both axes and quarterB mirrors only vertically, so
        // one bitmap serves several quadrants.
        quarterA.setScale(-1);
        quarterA.setPosition(ringWidth / 2, ringHeight / 2);
        quarterB = new Sprite(0, 0, ImageCache.getInstance().getBitmap(
                R.drawable.progresscircle_emptyquarter), ActivityGame.getInstance().getBufferManager());
        quarterB.setScale(1, -1);
        quarterB.setPosition(0, ringHeight / 2);
        quarterC = new Sprite(0, 0, ImageCache.getInstance().getBitmap(
                R.drawable.progresscircle_emptyquarter), ActivityGame.getInstance().getBufferManager());
        edgeA = new Sprite(0, 0, ImageCache.getInstance().getBitmap(
                R.drawable.progresscircle_emptyquarteredge), ActivityGame.getInstance().getBufferManager());
        edgeA.setPosition(ringWidth / 2, 0);
        // A pivot at (0, ringHeight/2) with a position of (ringWidth/2, 0) lies at the ring's
        // centre, so turning edgeA sweeps it around the ring.
        edgeA.setRotationCenter(0, ringHeight / 2);
        edgeB = new Sprite(0, 0, ImageCache.getInstance().getBitmap(
                R.drawable.progresscircle_edge), ActivityGame.getInstance().getBufferManager());
        edgeB.setPosition(ringWidth / 2 - edgeB.getWidth(), 0);
        fullQuarterA = new Sprite(0, 0, ImageCache.getInstance().getBitmap(
                R.drawable.progresscircle_fullquarter), ActivityGame.getInstance().getBufferManager());
        fullQuarterA.setPosition(ringWidth / 2, 0);
        fullQuarterB = new Sprite(0, 0, ImageCache.getInstance().getBitmap(
                R.drawable.progresscircle_fullquarter2), ActivityGame.getInstance().getBufferManager());
        fullQuarterB.setPosition(ringWidth / 2, ringHeight / 2);
    }

    public float getScaledHeight() {
        return ringHeight * getScaleY();
    }

    public float getWidth() {
        return ringWidth;
    }

    public float getScaledWidth() {
        return ringWidth * getScaleX();
    }

    public void startSweep(float duration, float fadeInTime, float fadeOutTime) {
        // For a duration of 10 this gives 36 degrees per unit of deltaTime. A duration of 0 gives
        // infinity, which the Math.min in onUpdate caps at 360, so the phases then advance one per
        // update.
        degreesPerUnit = 360 / duration;
        this.fadeInTime = fadeInTime;
        this.fadeOutTime = fadeOutTime;
        // Resetting phase and edgeA's angle restarts the sweep even if one was already running.
        phase = 0;
        edgeA.setAngle(0);
        setVisible(true);
        setIgnoreUpdate(false);
        fullRing.setAlpha(1);
        // detachChildren drops whatever a previous or stopped sweep left attached; only emptyRing
        // is attached until the fade-in ends.
        detachChildren();
        attachChild(emptyRing);
        emptyRing.setAlpha(0);
        emptyRing.registerModifier(new Fade(fadeInTime, 0, 1));
    }

    /**
     * Hides and freezes the node in any phase; its children stay attached until the next
     * startSweep clears them.
     */
    public void stopSweep() {
        setVisible(false);
        setIgnoreUpdate(true);
        game.tickTackSound.stop();
        phase = -1;
    }

    @Override
    public void onUpdate(float deltaTime) {
        // super.onUpdate runs only in phases 0 and 5, the two that wait on a Fade started on emptyRing
        // or fullRing. The other phases drive edgeA directly.
        if (phase == 0) {
            super.onUpdate(deltaTime);
            // A modifier count of 0 means the fade-in Fade has finished.
            if (emptyRing.getModifierCount() == 0) {
                if (ActivityGame.getInstance().gameSettings.isSoundEnabled()) {
                    game.tickTackSound.play();
                }
                detachChild(emptyRing);
                attachChild(fullRing);
                attachChild(quarterA);
                attachChild(quarterB);
                attachChild(quarterC);
                attachChild(edgeA);
                attachChild(edgeB);
                phase = 1;
            }
        } else if (phase > 0) {
            // With a duration of 4 the rate is 90 per unit. With updates of 0.5 the angle runs 45,
            // then 90 (quarterA removed, phase 2), 135, 180 (phase 3), 225, 270 (phase 4), 315 and
            // 360 (phase 5).
            float rotation = edgeA.getAngle();
            rotation = Math.min(360, rotation + degreesPerUnit * deltaTime);
            edgeA.setAngle(rotation);
            // Only phase 1 reaches ++phase below. Phases 2 to 4 set the next phase themselves and
            // return, and a phase whose angle has not yet been reached returns unchanged.
            if (phase == 1 && rotation >= 90) {
                detachChild(quarterA);
            } else {
                if (phase == 2 && rotation >= 180) {
                    detachChild(quarterB);
                    attachChild(fullQuarterA);
                    phase = 3;
                    return;
                } else if (phase == 3 && rotation >= 270) {
                    detachChild(quarterC);
                    attachChild(fullQuarterB);
                    phase = 4;
                    return;
                } else if (phase == 4 && rotation >= 360) {
                    degreesPerUnit = 0;
                    game.tickTackSound.stop();
                    detachChild(fullQuarterA);
                    detachChild(fullQuarterB);
                    detachChild(edgeA);
                    detachChild(edgeB);
                    phase = 5;
                    // fullRing's fade-out starts here; phase 5 then only waits for it to finish.
                    fullRing.registerModifier(new Fade(fadeOutTime, 1, 0));
                    return;
                } else if (phase == 5) {
                    super.onUpdate(deltaTime);
                    // When the fade-out ends, the node is left hidden, not updated and at phase
                    // -1, the same state stopSweep leaves.
                    if (fullRing.getModifierCount() == 0) {
                        setVisible(false);
                        setIgnoreUpdate(true);
                        phase = -1;
                    }
                }
                return;
            }
            ++phase;
        }
    }
}
