/*
 * Draws one string five times as child TextMeshes. Four black copies sit shifted by offset up,
 * down, right and left around a white copy at the centre, all with source-alpha blending. The
 * setters pass each change to every copy so the copies stay matched. Size queries read only the
 * centre mesh.
 */
package app.game;

import android.opengl.GLES20;

import node.GameNode;
import app.text.TextMesh;
import gl.buffer.BufferManager;
import font.Font;

public class SpriteCross extends GameNode {

	TextMesh top, bottom, right, left, center;
	int offset;

	public SpriteCross(float cx, float cy, Font t, String texture, BufferManager bm, int offset) {
		super();
		this.offset = offset;
		top = new TextMesh(0, offset, t, texture, bm);
		top.setColor(0, 0, 0);
		top.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		attachChild(top);
		bottom = new TextMesh(0, -offset, t, texture, bm);
		bottom.setColor(0, 0, 0);
		bottom.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		attachChild(bottom);
		right = new TextMesh(offset, 0, t, texture, bm);
		right.setColor(0, 0, 0);
		right.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		attachChild(right);
		left = new TextMesh(-offset, 0, t, texture, bm);
		left.setColor(0, 0, 0);
		left.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		attachChild(left);
		center = new TextMesh(0, 0, t, texture, bm);
		center.setColor(1, 1, 1);
		center.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		attachChild(center);
		// The children are placed relative to this node, so moving the node to (cx, cy) moves all
		// five.
		setPosition(cx, cy);
	}
	
	@Override
	public void setScale(float scale) {
		super.setScale(scale);
		top.setScale(scale);
		bottom.setScale(scale);
		right.setScale(scale);
		left.setScale(scale);
		center.setScale(scale);
	}

	/**
	 * Width and height come from the centre mesh alone; the offset copies add nothing.
	 */
	public float getWidth() {
		return center.getWidth();
	}

	public float getHeight() {
		return center.getHeight();
	}

	/**
	 * Unlike getWidth, this returns the centre mesh's width with its scale applied.
	 */
	public float getDepth() {
		return center.getWidthScaled();
	}

	public void setBlendMode(int alpha, int invAlpha) {
		top.setBlendFunction(alpha, invAlpha);
		bottom.setBlendFunction(alpha, invAlpha);
		right.setBlendFunction(alpha, invAlpha);
		left.setBlendFunction(alpha, invAlpha);
		center.setBlendFunction(alpha, invAlpha);
	}

	/**
	 * Passes the string to setText on every mesh, replacing what all five copies show.
	 */
	public void setTexture(String texture) {
		top.setText(texture);
		bottom.setText(texture);
		right.setText(texture);
		left.setText(texture);
		center.setText(texture);
	}

	@Override
	public void setAlpha(float delta) {
		super.setAlpha(delta);
		top.setAlpha(delta);
		bottom.setAlpha(delta);
		right.setAlpha(delta);
		left.setAlpha(delta);
		center.setAlpha(delta);
	}

}
