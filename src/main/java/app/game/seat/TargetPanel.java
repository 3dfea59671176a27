package app.game.seat;

import app.game.ImageCache;
import com.pelrilix.obnonor.R;
import obnonor.ActivityGame;

public class TargetPanel extends a4.a_2 {
    public TargetPanel(float x, float y) {
        super(0, 0, ImageCache.getInstance().getBitmap(
                R.drawable.panel_target), ActivityGame.getInstance().q());
        V0(770, 771);
        y(x, y);
        I0(h1().getWidth() / 2.0f, h1()
                .getHeight() / 2.0f);
        K0(h1().getWidth() / 2.0f, h1()
                .getHeight() / 2.0f);
        D0(new w3.h_2(new w3.o_2(new w3.m_2(.5f, -3, 3),
                new w3.m_2(.5f, 3, -3))));
        i(0);
    }

    public void animateIn() {
        D0(new w3.a_2(.5f, i0(), 0));
    }

    public void setCenter(float x, float y) {
        y(x, y);
    }

    public void animateOut() {
        D0(new w3.a_2(.5f, i0(), 1));
    }

    /**
     * Treats x, y as the centre, taking off half of a1() and Y0(), so both the constructor and
     * setCenter place by centre.
     */
    @Override
    public void y(float x, float y) {
        super.y(x - a1() / 2, y - Y0() / 2);
    }
}
