/*
 * A wobbling target marker. The sprite rocks between -3 and 3 degrees about its own centre, half a
 * unit each way, repeating, and it starts fully transparent. fadeIn and fadeOut fade from the
 * current alpha to 1 or 0 over 0.5. Every position it is given, including the constructor's, names
 * the sprite's centre.
 */
package app.game.seat;

import android.opengl.GLES20;

import app.game.ImageCache;
import com.pelrilix.obnonor.R;
import obnonor.ActivityGame;
import action.Repeat;
import action.RotateAction;
import modifier.Fade;
import modifier.Sequence;
import sprite.Sprite;

public class TargetPanel extends Sprite {
    public TargetPanel(float x, float y) {
        super(0, 0, ImageCache.getInstance().getBitmap(
                R.drawable.panel_target), ActivityGame.getInstance().getBufferManager());
        setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Called before any scaling, so the centre offset uses the bitmap's full size.
        setPosition(x, y);
        setRotationCenter(getBitmap().getWidth() / 2.0f, getBitmap()
                .getHeight() / 2.0f);
        setScaleCenter(getBitmap().getWidth() / 2.0f, getBitmap()
                .getHeight() / 2.0f);
        registerModifier(new Repeat(new Sequence(new RotateAction(.5f, -3, 3),
                new RotateAction(.5f, 3, -3))));
        // Invisible until fadeIn is called; the wobble keeps running in the meantime.
        setAlpha(0);
    }

    public void fadeOut() {
        registerModifier(new Fade(.5f, getAlpha(), 0));
    }

    public void setCenter(float x, float y) {
        setPosition(x, y);
    }

    public void fadeIn() {
        registerModifier(new Fade(.5f, getAlpha(), 1));
    }

    /**
     * Treats x, y as the centre, taking off half of getWidthScaled() and getHeightScaled(), so both the constructor and
     * setCenter place by centre.
     */
    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x - getWidthScaled() / 2, y - getHeightScaled() / 2);
    }
}
