/*
 * Shows a speech balloon: a background sprite, a centred text label and a hidden cross, all faded
 * together. showMessage sets the text, re-centres it and registers a timed sequence. The balloon
 * slides 15 units onto its current Y while fading in over 0.6 s, then holds. It may reveal the
 * cross with a sound, then moves 15 units further while fading out over 1 s. At the end it sets
 * the flag that isFinished reports. The setAlpha override passes the Fade modifiers' alpha down to
 * the children.
 */
package app.game.seat;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

import com.pelrilix.obnonor.R;

import obnonor.ActivityGame;
import sprite.Sprite;
import app.game.Fonts;
import app.game.GameScreen;
import app.game.ImageCache;
import app.text.TextMesh;
import node.GameNode;
import node.Node;
import sound.Sound;
import sound.SoundLoader;
import modifier.DelayAction;
import modifier.Fade;
import modifier.MoveYModifier;
import modifier.ParallelModifier;
import modifier.Sequence;

public class AnswerBalloon extends GameNode {

	private Sprite balloon;
	private Sprite cross;
	private TextMesh messageLabel;
	private boolean finished = false;
	private Sound wrongSound;
	
	public AnswerBalloon(){
		try {
			wrongSound = SoundLoader.createFromAsset(ActivityGame.getInstance().getSoundManager(), ActivityGame.getInstance(), "sounds/wrong.ogg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		balloon = new Sprite(0,0,ImageCache.getInstance().getBitmap(R.drawable.stats_balloon),ActivityGame.getInstance().getBufferManager());
		balloon.setBlendFunction(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		// The balloon starts fully transparent, so nothing shows until the fade-in of showMessage.
		balloon.setAlpha(0);
		
		cross = new Sprite(0,0,ImageCache.getInstance().getBitmap(R.drawable.stats_cross),ActivityGame.getInstance().getBufferManager());
		cross.setBlendFunction(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		// The cross stays hidden until a showMessage call with showCross set reaches its reveal
		// step.
		cross.setVisible(false);
		
		// Placeholder spaces give the label a measurable size for this first centring.
		messageLabel = new TextMesh(0,0,Fonts.getInstance().fontGreyLarge,"   ",ActivityGame.getInstance().getBufferManager());
		messageLabel.setX((balloon.getWidth() - messageLabel.getWidth())*0.5f);
		messageLabel.setY((balloon.getHeight() - messageLabel.getHeight())*0.5f);
		messageLabel.setBlendFunction(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		messageLabel.setAlpha(0);
		
		attachChild(balloon);
		attachChild(messageLabel);
		attachChild(cross);
	}
	
	/**
	 * returns h(eight) of this balloon
	 */
	public float getBalloonHeight(){
		return balloon.getHeight();
	}
	
	/**
	 * returns w(idth) of this balloon
	 */
	public float getBalloonWidth(){
		return balloon.getWidth();
	}

	/**
	 * gets finished state of this answer balloon (is it done animating?)
	 */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * changes and displays message on this balloon
	 * 
	 * @param text
	 * @param showCross
	 */
	public void showMessage(final String text, final boolean showCross) {
		
		if(ActivityGame.getInstance().gameSettings.isSoundEnabled())
			GameScreen.getInstance().balloonSound.play();
		
		messageLabel.setText(text);
		// The label is re-centred because its width changes with the text; for a 200-wide balloon
		// and an 80-wide text, x = (200 - 80) * 0.5 = 60.
		messageLabel.setX((balloon.getWidth() - messageLabel.getWidth())*0.5f);
		messageLabel.setY((balloon.getHeight() - messageLabel.getHeight())*0.5f);
		
		// Both positions are fixed from the node's Y when the call is made.
		final float yEntry = getY() + 15;
		final float yRest = getY() + 0.0f;
		
		this.registerModifier(new Sequence(
				new ParallelModifier(
						new MoveYModifier(0.6f, yEntry, yRest),
						new Fade(0.6f, 0.0f, 1.0f)), 
				new DelayAction(1.4f),
				new DelayAction(0.5f) {
					@Override 
					protected void onStart(float pTimeElapsed, Object pItem){
						// Forwarding onStart to onUpdate makes the reveal happen as soon as this
						// step begins.
						onUpdate(pTimeElapsed, (Node)pItem);
					}
					@Override protected void onUpdate(float pTimeElapsed, Node pItem) {
						// The visibility check makes the sound play once, however often onUpdate
						// runs during the 0.5 s step.
						if(showCross && cross.isVisible() == false){
							cross.setVisible(true);
							if(ActivityGame.getInstance().gameSettings.isSoundEnabled())
								wrongSound.play();
						}
					}
				},	
				new ParallelModifier(
						new MoveYModifier(1.0f, yRest, yRest - 15f),
						new Fade(1.0f, 1.0f, 0.0f)),
				new DelayAction(0.01f) {
					@Override 
					protected void onStart(float pTimeElapsed, Object pItem){
						onUpdate(pTimeElapsed, (Node)pItem);
					}
					@Override protected void onUpdate(float pTimeElapsed, Node pItem) {
						finished = true;
					}
				}));		
	}
	
	@Override
	public void setAlpha(float alpha){
		super.setAlpha(alpha);
		balloon.setAlpha(alpha);
		messageLabel.setAlpha(alpha);
		// A hidden cross is left at its current alpha.
		if(cross.isVisible())cross.setAlpha(alpha);
	}
	
}
