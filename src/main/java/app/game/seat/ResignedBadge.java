/*
 * Shows a resigned-badge sprite as a child, drawn with standard alpha blending, shrunk to 0.7 and
 * tilted 25 degrees.
 */
package app.game.seat;

import android.opengl.GLES20;

import com.pelrilix.obnonor.R;

import app.game.ImageCache;
import obnonor.ActivityGame;
import node.GameNode;
import sprite.Sprite;

/**
 * Passes the alpha on to the badge after setting this node's own.
 */
public class ResignedBadge extends GameNode {
	private Sprite badge;
	
	public ResignedBadge() {
		badge = new Sprite(0, 0, ImageCache.getInstance().getBitmap(R.drawable.resigned),
				ActivityGame.getInstance().getBufferManager());
		badge.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		badge.setScale(0.7f);
		badge.setAngle(25f);
		attachChild(badge);
	} 

	@Override
	public void setAlpha(float alpha) {
		super.setAlpha(alpha);
		// Without this line, fading this node would leave the badge sprite fully opaque.
		badge.setAlpha(alpha);
	}
}
