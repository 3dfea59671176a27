package app.game.seat;

import android.opengl.GLES20;

import com.pelrilix.obnonor.R;

import obnonor.ActivityGame;

import app.game.ImageCache;
import action.Repeat;
import action.RotateAction;
import modifier.Fade;
import modifier.Sequence;
import node.GameNode;
import sprite.Sprite;

public class ThinkingBubble extends GameNode {
	private boolean active = false;
	
	private Sprite cloud;
	private Sprite ball1;
	private Sprite ball2;
	private Sprite ball3;
	
	public ThinkingBubble() {
		this.cloud = new Sprite(0, 0, ImageCache.getInstance().getBitmap(R.drawable.thinking_cloud),
				ActivityGame.getInstance().getBufferManager());
		this.cloud.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		this.ball1 = new Sprite(0, 0, ImageCache.getInstance().getBitmap(R.drawable.thinking_ball1),
				ActivityGame.getInstance().getBufferManager());
		this.ball1.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		// Each ball is offset from the previous one by half of its own getWidthScaled() and half of the
		// previous ball's getHeightScaled(), forming a chain away from the cloud.
		this.ball1.setPosition(0,
				cloud.getHeightScaled() * 0.7f);
		this.ball1.setScale(0.8f);
		
		this.ball2 = new Sprite(0, 0, ImageCache.getInstance().getBitmap(R.drawable.thinking_ball2),
				ActivityGame.getInstance().getBufferManager());
		this.ball2.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		this.ball2.setScale(0.8f);
		this.ball2.setPosition(ball1.getX() - ball2.getWidthScaled() / 2f,
				ball1.getY() + ball1.getHeightScaled() / 2f);
		
		this.ball3 = new Sprite(0, 0, ImageCache.getInstance().getBitmap(R.drawable.thinking_ball3),
				ActivityGame.getInstance().getBufferManager());
		this.ball3.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		this.ball3.setPosition(ball2.getX() - ball3.getWidthScaled() / 2f,
				ball2.getY() + ball2.getHeightScaled() / 2f);
		
		attachChild(this.ball3);
		attachChild(this.ball2);
		attachChild(this.ball1);
		attachChild(this.cloud);
		
		// endless back-and-forth rotation of the cloud and the balls
		this.cloud.registerModifier(new Repeat(new Sequence(
				new RotateAction(0.3f, -3f, 3f),
				new RotateAction(0.3f, 3f, -3f))));
		// The balls swing plus or minus 360 over 1, 1.5 and 2 per leg, so they stay out of phase.
		// The cloud only rocks plus or minus 3.
		this.ball1.registerModifier(new Repeat(new Sequence(
				new RotateAction(1f, -360f, 360f),
				new RotateAction(1f, 360f, -360f))));
		this.ball2.registerModifier(new Repeat(new Sequence(
				new RotateAction(1.5f, -360f, 360f),
				new RotateAction(1.5f, 360f, -360f))));
		this.ball3.registerModifier(new Repeat(new Sequence(
				new RotateAction(2f, -360f, 360f),
				new RotateAction(2f, 360f, -360f))));
		
		// Runs with active false and alpha 0, so the bubble starts hidden.
		setAlpha(0f);
	}
	
	public float getScaledHeight() {
		return this.cloud.getHeight() * getScaleY();
	}
	
	public void stopThinking() {
		this.active = false;
		clearModifiers();
		// Fades getAlpha() to 0 over 0.3. Clearing active lets setAlpha() hide the bubble.
		registerModifier(new Fade(0.3f, getAlpha(), 0f));
	}

	public void startThinking(PlayerPanel panel) {
		this.active = true;
		// Places the bubble 0.7 panel widths along from the panel's getX().
		this.setPosition(panel.getX() + 0.7f * panel.getWidth(),
				(panel.getY() - getScaledHeight() / 2f) * panel.getScaleX());
		this.setIgnoreUpdate(false);
		this.setVisible(true);
		clearModifiers();
		// Fades getAlpha() to 1 over 0.3.
		registerModifier(new Fade(0.3f, getAlpha(), 1f));
	}

	@Override
	public void setAlpha(float alpha) {
		super.setAlpha(alpha);
		
		this.cloud.setAlpha(alpha);
		this.ball1.setAlpha(alpha);
		this.ball2.setAlpha(alpha);
		this.ball3.setAlpha(alpha);
		
		// hide once faded out
		if (!active && alpha == 0f) {
			setIgnoreUpdate(true);
			setVisible(false);
		}
	}
}
