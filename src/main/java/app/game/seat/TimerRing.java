package app.game.seat;

import app.game.GameScreen;
import app.game.ImageCache;
import com.pelrilix.obnonor.R;
import obnonor.ActivityGame;

/**
 * A ring that sweeps once from the empty image to the full image and then fades the full image
 * out.
 */
public class TimerRing extends v3.a_2 {
    public GameScreen game = GameScreen.getInstance();
    private a4.a_2 emptyRing; // Background.
    private float ringWidth;
    private float ringHeight;
    private a4.a_2 fullRing; // Faded out when the sweep ends.
    /**
     * -1 means idle. 0 waits on emptyRing's fade-in, 1 to 4 are the quarters, and 5 waits on
     * fullRing's fade-out.
     */
    private float phase = -1;
    private a4.a_2 quarterA;
    private a4.a_2 quarterB;
    private a4.a_2 quarterC;
    private a4.a_2 edgeA;
    private float degreesPerUnit;
    private a4.a_2 edgeB;
    private a4.a_2 fullQuarterA;
    private a4.a_2 fullQuarterB;
    private float fadeInTime;
    private float fadeOutTime;

    public TimerRing() {
        emptyRing = new a4.a_2(0, 0, ImageCache.getInstance().getBitmap(
                R.drawable.progresscircle_empty), ActivityGame.getInstance().q());
        emptyRing.V0(770, 771);
        ringWidth = emptyRing.Z0();
        ringHeight = emptyRing.X0();
        fullRing = new a4.a_2(0, 0, ImageCache.getInstance().getBitmap(
                R.drawable.progresscircle_full), ActivityGame.getInstance().q());
        fullRing.V0(770, 771);
        quarterA = new a4.a_2(0, 0, ImageCache.getInstance().getBitmap(
                R.drawable.progresscircle_emptyquarter), ActivityGame.getInstance().q());
        quarterA.J0(-1);
        quarterA.y(ringWidth / 2, ringHeight / 2);
        quarterB = new a4.a_2(0, 0, ImageCache.getInstance().getBitmap(
                R.drawable.progresscircle_emptyquarter), ActivityGame.getInstance().q());
        quarterB.u(1, -1);
        quarterB.y(0, ringHeight / 2);
        quarterC = new a4.a_2(0, 0, ImageCache.getInstance().getBitmap(
                R.drawable.progresscircle_emptyquarter), ActivityGame.getInstance().q());
        edgeA = new a4.a_2(0, 0, ImageCache.getInstance().getBitmap(
                R.drawable.progresscircle_emptyquarteredge), ActivityGame.getInstance()
                .q());
        edgeA.y(ringWidth / 2, 0);
        edgeA.I0(0, ringHeight / 2);
        edgeB = new a4.a_2(0, 0, ImageCache.getInstance().getBitmap(
                R.drawable.progresscircle_edge), ActivityGame.getInstance().q());
        edgeB.y(ringWidth / 2 - edgeB.Z0(), 0);
        fullQuarterA = new a4.a_2(0, 0, ImageCache.getInstance().getBitmap(
                R.drawable.progresscircle_fullquarter), ActivityGame.getInstance().q());
        fullQuarterA.y(ringWidth / 2, 0);
        fullQuarterB = new a4.a_2(0, 0, ImageCache.getInstance().getBitmap(
                R.drawable.progresscircle_fullquarter2), ActivityGame.getInstance().q());
        fullQuarterB.y(ringWidth / 2, ringHeight / 2);
    }

    public float getScaledHeight() {
        return ringHeight * s0();
    }

    public float getWidth() {
        return ringWidth;
    }

    public float getScaledWidth() {
        return ringWidth * r0();
    }

    public void startSweep(float duration, float fadeInTime, float fadeOutTime) {
        // For a duration of 10 this gives 36 degrees per unit of deltaTime. A duration of 0 gives
        // infinity, which the Math.min in z0 caps at 360, so the phases then advance one per
        // update.
        degreesPerUnit = 360 / duration;
        this.fadeInTime = fadeInTime;
        this.fadeOutTime = fadeOutTime;
        phase = 0;
        edgeA.p(0);
        N0(true);
        H0(false);
        // Restores the full image after the previous sweep faded it to 0.
        fullRing.i(1);
        g0();
        Z(emptyRing);
        emptyRing.i(0);
        emptyRing.D0(new w3.a_2(fadeInTime, 0, 1));
    }

    public void stopSweep() {
        N0(false);
        H0(true);
        game.tickTackSound.a();
        phase = -1;
    }

    @Override
    public void z0(float deltaTime) {
        // super.z0 runs only in phases 0 and 5, the two that wait on a w3.a_2 started on emptyRing
        // or fullRing. The other phases drive edgeA directly.
        if (phase == 0) {
            super.z0(deltaTime);
            if (emptyRing.l0() == 0) {
                if (ActivityGame.getInstance().gameSettings.isSoundEnabled()) {
                    game.tickTackSound.h();
                }
                f0(emptyRing);
                Z(fullRing);
                Z(quarterA);
                Z(quarterB);
                Z(quarterC);
                Z(edgeA);
                Z(edgeB);
                phase = 1;
            }
        } else if (phase > 0) {
            float rotation = edgeA.q0();
            rotation = Math.min(360, rotation + degreesPerUnit * deltaTime);
            edgeA.p(rotation);
            // Phase 1 removes quarterA and falls through to ++phase; phases 2 to 4 set the next
            // phase themselves and return.
            if (phase == 1 && rotation >= 90) {
                f0(quarterA);
            } else {
                if (phase == 2 && rotation >= 180) {
                    f0(quarterB);
                    Z(fullQuarterA);
                    phase = 3;
                    return;
                } else if (phase == 3 && rotation >= 270) {
                    f0(quarterC);
                    Z(fullQuarterB);
                    phase = 4;
                    return;
                } else if (phase == 4 && rotation >= 360) {
                    // A rate of 0 keeps edgeA at 360 for the rest of the fade.
                    degreesPerUnit = 0;
                    game.tickTackSound.a();
                    f0(fullQuarterA);
                    f0(fullQuarterB);
                    f0(edgeA);
                    f0(edgeB);
                    phase = 5;
                    fullRing.D0(new w3.a_2(fadeOutTime, 1, 0));
                    return;
                } else if (phase == 5) {
                    super.z0(deltaTime);
                    if (fullRing.l0() == 0) {
                        N0(false);
                        H0(true);
                        phase = -1;
                    }
                }
                return;
            }
            ++phase;
        }
    }
}
