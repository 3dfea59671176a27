package app.game.seat;

import android.content.Context;
import android.graphics.PointF;
import android.os.Vibrator;
import android.util.Pair;
import android.util.SparseArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;

import sound.Sound;
import sound.SoundLoader;
import app.cards.MoneyWedge;
import app.cards.Wedge;
import app.data.BoardState;
import app.game.Fonts;
import app.game.FakeRandom;
import app.game.GameScreen;
import app.game.ImageCache;
import gamestate.Constants;
import input.TouchEvent;
import modifier.Fade;
import modifier.MoveModifier;
import action.Repeat;
import modifier.Sequence;
import node.GameNode;
import sprite.Sprite;
import app.text.TextMesh;
import com.pelrilix.obnonor.R;
import core.TouchArea;
import obnonor.ActivityGame;

/*
 * A wheel of wedges that the user can spin.
 */
public class WheelScene extends GameNode implements TouchArea {
		
	private final float wheelRadius = 300;
	
	private final int wedgeCount = 60;
		
	// Snap the arrow to the closest wedge.
	private boolean snapToWedges = true;
	
	private final float unitScale = 1;
	
	private final float maxSpeed = 50;
	
	private final float tickSpeed = 5;
			
	// The center of the wheel.
	private final PointF center = new PointF();
			
	// How fast the wheel is spinning.
	private float angularVelocity = 0;
		
	// True if the wheel should decelerate.
	private boolean decelerating = false;
	
	// True if the wheel accepts touches.
	private boolean enabled = true;
	
	// Tick sound played when the selection changes.
	private Sound tickSound;
	
	// The current index that the wheel is at.
	private int currentIndex = 0;
		
	// The wheel wil slowly spin 
	// until it reach this dot index.
	private int targetIndex = -1;
		
	// How far the wheel is spinning. 
	// Resets each spin.
	private float spinDistance = 0;
	
	// Degrees per index step.
	private final float step = 5;
	
	// Current time for the light up selection.
	private float highlightTime = 0;
	
	// True if the light pulse up. False if it pulse down. 
	private boolean pulseUp = false;
	
	// The current light up alpha for the light up 
	// selection.
	private float highlightAlpha = 1;
	
	// The wheel sprite.
	private Sprite wheel;
	
	// The selection pointer at the top.
	private Sprite arrow;
	
	// The center of the arrow . 
	// Need this in a new layer, because when the wedges
	// move over the arrow it will hide the center, but 
	// not when we overlay it.
	private Sprite arrowCenter;
	
	// The selection on the current wedge which the 
	// wheel meets when it stops.
	private Sprite wedgeSelection;
	
	// Background sprite.
	private Sprite background;
	
	// A list of wedges that are currently used.
	private ArrayList<Wedge> wedges = new ArrayList<Wedge>(24);
	
	// True if the user has touch the wheel.
	private boolean touching = false;
	
	// The place where the user touched the screen 
	// the first time.
	private PointF touchStart;
	
	// Startup rotation for the touching
	private float startRotation;
	
	// Recent wheel rotations and their times while touching.
	private Stack touchHistory;
	
	// Winner label.
	private TextMesh winnerText;
	
	// Background of the winner text. 
	private Sprite winnerBackground;
	
	// Create and initialize the data.
	public WheelScene() {
		
		this.setInteractive(true);
		
		// Load the sounds.
		try {
			// If a sound fails to load the error is only printed and construction carries on.
			tickSound = SoundLoader.createFromAsset(ActivityGame.getInstance().getSoundManager(), ActivityGame.getInstance(), "sounds/wheelchangeselection.ogg");
			shakeSound = SoundLoader.createFromAsset(ActivityGame.getInstance().getSoundManager(), ActivityGame.getInstance(), "sounds/wheelshake.ogg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The background.
		background = new Sprite(0,0, ImageCache.getInstance().getBitmap(R.drawable.wheel_background), ActivityGame.getInstance().getBufferManager());

		// The wheel wedges.
		wheel = new Sprite(0,0, ImageCache.getInstance().getBitmap(R.drawable.wheel_center), ActivityGame.getInstance().getBufferManager()) {
			
			// Rotate the wedges with the wheel and snap the arrow.
			@Override 
			public void setAngle(float rotation) {
				// The previous angle, read before the new one is stored; it is compared below to
				// tell the spin direction.
				float oldRotation = super.getAngle();
				// Wraps by one turn only, so a new angle must lie within one turn of 0..360; for
				// example 370 becomes 10.
				if (rotation < 0) {
					rotation += 360;
				} else if (rotation > 360) {
					rotation -= 360;
				}
				super.setAngle(rotation);
				
				// Wedge i sits i*15 degrees past the wheel rotation, so 24 wedges fill one turn.
				for (int i = 0; i < wedges.size(); i++) {
					float wedgeRotation = (i * 15 + rotation) % 360;
					wedges.get(i).setAngle(wedgeRotation);
				}
				// Shifting by half a wedge gives each wedge three whole 5-degree sub-indices, 72
				// in all; for example rotation 355 becomes 362.5, then 2.5, which is index 0.
				float absRotation = rotation + 7.5f;
				int index = (int)((absRotation < 360 ? absRotation : absRotation - 360)/5);
				if (snapToWedges) {
					// Put the old angle on the same half-wedge shift so both can be compared.
					oldRotation += 7.5f;
					// closest is the signed distance in degrees to the nearest wedge edge, in the
					// range -7.5 to 7.5.
					int closestStart = (int)(absRotation/15)*15;
					float closest = (absRotation - closestStart);
					if (closest > 7.5f) {
						closest -= 15;
					}
					float arrowPos = 0;
					// As closest goes from 1 to -3.5 the arrow tips from 0 to 60 degrees. A
					// resting arrow only starts tipping this way while the angle drops, and then
					// only when faster than -20 or off the last sub-index of its wedge.
					if ((arrow.getAngle() > 0) || (arrow.getAngle() == 0 && absRotation < oldRotation && ((angularVelocity < -20) || index % 3 != 2))) {
						if (closest < 1 && closest > -3.5f) {
							arrowPos = wedgeOffset(closest);
							// When the wheel is stopped, arrow jumps of 30 degrees or more are
							// dropped so the arrow does not snap.
							if (angularVelocity != 0 || Math.abs(arrowPos - arrow.getAngle()) < 30) {
								arrow.setAngle(arrowPos);
							}						
						} else {
							arrow.setAngle(0);
						}
					} else if ((arrow.getAngle() < 0) || (arrow.getAngle() == 0 && absRotation > oldRotation && ((angularVelocity > 20) || (index % 3 != 0)))) {
						if (closest < 3.5f && closest > -1) {
							arrowPos = -wedgeOffset(-closest);
							if (angularVelocity != 0 || Math.abs(arrowPos - arrow.getAngle()) < 30) {
								arrow.setAngle(arrowPos);
							}						
						} else {
							arrow.setAngle(0);
						}
					}
					// The index the arrow leans towards.
					int snapIndex = 0;
					// A tipped arrow counts as pointing at the neighbouring sub-index. Index 0
					// wraps to 71, and 71 wraps to 0 by leaving snapIndex at 0.
					if (arrow.getAngle() < 0) {
						snapIndex = index - 1;
						if (snapIndex < 0) { snapIndex = 71; }
					} else if (arrow.getAngle() > 0) {
						if (index + 1 <= 71) { snapIndex = index + 1; }
					} else {
						snapIndex = index;
					}
					// Leaning only changes the index when it crosses into another wedge.
					if (snapIndex / 3 != index / 3) {
						index = snapIndex;
					}					
				}
				if (currentIndex != index) {
					// Only play the tick if we have a new index. 
					if (currentIndex / 3 != index / 3) {
						// Only play the ticker sound when traversing between the 
						// standard index and not the sub index.
						
						if (ActivityGame.getInstance().gameSettings.isSoundEnabled()) {							
							tickSound.play();
						}
					}
					currentIndex = index;
					// Keeps the index within 0..71.
					currentIndex = currentIndex % 72;
				}
				
				// Needs the selection sprite and a full wedge list, so this cannot run before both
				// exist.
				wedgeSelection.setAngle(getCurrentWedge().getAngle());
			}
			
		};
		wheel.setRotationCenter(wheel.getBitmap().getWidth()/2f, wheel.getBitmap().getHeight()/2f);
		wheel.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// The arrow
		arrow = new Sprite(0,-18, 32, 32, ImageCache.getInstance().getBitmap(R.drawable.wheel_arrow), ActivityGame.getInstance().getBufferManager());
		arrow.setX((wheel.getWidth() - arrow.getWidth()) / 2);
		// The arrow pivots near its top rather than its middle.
		arrow.setRotationCenter(arrow.getWidth()/2, 9);
		
		arrowCenter = new Sprite(0,-18, 32, 32, ImageCache.getInstance().getBitmap(R.drawable.wheel_arrowcenter), ActivityGame.getInstance().getBufferManager());
		arrowCenter.setX((wheel.getWidth()-arrowCenter.getWidth()) / 2);
		
		// The wedge selection
		wedgeSelection = new Sprite(0,0, ImageCache.getInstance().getBitmap(R.drawable.wedge_selection), ActivityGame.getInstance().getBufferManager());
		wedgeSelection.setX((wheel.getWidth() - wedgeSelection.getWidth()) / 2);
		// Pivots about the wheel centre, not its own, so it turns with the wedges.
		wedgeSelection.setRotationCenter(wedgeSelection.getBitmap().getWidth()/2f, wheel.getBitmap().getHeight()/2f);
		wedgeSelection.setBlendingEnabled(true);
		wedgeSelection.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);		
		
		// Set the center position of the wheel.
		center.x = wheel.getWidth() / 2;
		center.y = wheel.getHeight() / 2;
			
		// Build the wheel wedges.
		rebuildWedges();
	}

	// Counts how often a value was picked. Small wins share one count.
	static private void countWin(SparseArray sparse, int i) {
		// Values 1 to 3 are counted under key 1, so all small wins share one limit.
		if (isSmallWin(i)) {
			i = 1;
		}
		// Counts are stored as Float; collectUsedUp casts them back, so any other type would
		// throw.
		float current = ((Float)sparse.get(i, 0f)) + 1;		
		sparse.put(i, current);			
	}
	
	// Pick a random value among the ones that are not used up.
	static private int pickWedgeValue(FakeRandom random, ArrayList usedUp) {
		// The list passed in holds values already used up; candidates collects the values still open.
		ArrayList candidates = new ArrayList();		
		// Small win
		if (!usedUp.contains(1)) {
			// Only one small-win value becomes a candidate, so small wins weigh the same as any
			// other value. This extra draw also changes how many numbers are taken from random.
			int wedge = random.nextInt(3);
			switch (wedge) {
			case 0: candidates.add(2);break;
			case 1: candidates.add(3); break;
			case 2: candidates.add(1); break;
			}
		}
		if (!usedUp.contains(8)) {	
			candidates.add(8);
		}
		if (!usedUp.contains(11)) {	
			candidates.add(11);
		}
		if (!usedUp.contains(20)) {	
			candidates.add(20);
		}
		if (!usedUp.contains(21)) {	
			candidates.add(21);
		}
		if (candidates.size() > 0) {
			int n = random.nextInt(candidates.size());
			return ((Integer)candidates.get(n)).intValue();
		}
		// Reached only when every value is used up. buildWedgeOrder makes four picks against a
		// capacity of six, so it never gets here.
		return 21;
	}
	
	// Generate the wheel order
	static public ArrayList buildWedgeOrder(FakeRandom ran) {
		// Builds 24 values in four groups of six. The second value of each group is picked at
		// random and the rest are fixed.
		SparseArray countSparse = new SparseArray();
		ArrayList all = new ArrayList(24);		
		all.add(14);
		int s = pickWedgeValue(ran, collectUsedUp(countSparse));
		countWin(countSparse, s);
		all.add(s);
		all.add(16);
		all.add(19);
		all.add(7);
		all.add(10);
		all.add(15);
		s = pickWedgeValue(ran, collectUsedUp(countSparse));
		countWin(countSparse, s);
		all.add(s);
		all.add(17);
		all.add(18);
		all.add(9);
		all.add(4);
		all.add(14);
		s = pickWedgeValue(ran, collectUsedUp(countSparse));
		countWin(countSparse, s);
		all.add(s);
		all.add(16);
		all.add(19);
		all.add(5);
		all.add(6);
		all.add(15);
		s = pickWedgeValue(ran, collectUsedUp(countSparse));
		countWin(countSparse, s);
		all.add(s);
		all.add(17);
		all.add(18);
		all.add(13);
		all.add(12);
		
		return all;
	}
	
	/**
	 * Lists values that reached their limit: small wins, 8, 20 and 21 after one use, 11 after two.
	 */
	static private ArrayList collectUsedUp(SparseArray sparse) {
		ArrayList usedUp = new ArrayList();
		if (((Float)sparse.get(1, 0f)) >= 1) {
			usedUp.add(1);
			usedUp.add(2);
			usedUp.add(3);		
		}
		if (((Float)sparse.get(8, 0f)) >= 1) {
			usedUp.add(8);		
		}
		if (((Float)sparse.get(11, 0f)) >= 2) {
			usedUp.add(11);		
		}
		if (((Float)sparse.get(20, 0f)) >= 1) {
			usedUp.add(20);		
		}
		if (((Float)sparse.get(21, 0f)) >= 1) {
			usedUp.add(21);		
		}
		return usedUp;
	}
	
	// Calculate the arrow rotation for the given offset 
	// from the closest wedge.
	private float wedgeOffset(float offset) {
		// Maps an offset of -3.5 to 60 degrees and 1 to 0 degrees.
		return 60 - (offset + 3.5f) * 13.333333f;
	}
	
	// True if the symbol is small win.
	static private Boolean isSmallWin(int v) {
		return (v == 1 || v == 2 || v == 3);
	}
	
	// Display the winner as a text.
	// Just write the text and the current position of the wheel 
	// will become the center of the text, no matter the length 
	// of the text.
	public void showWinner(String text) {
		if (winnerText != null) {
			detachChild(winnerText);
			winnerText = null;
		}
		if (winnerBackground != null) {
			detachChild(winnerBackground);
			winnerBackground = null;
		}
		// An empty text only removes the current label.
		if (text.length() > 0) {
			winnerText = new TextMesh(0,0, Fonts.getInstance().fontButton, text, ActivityGame.getInstance().getBufferManager());
			winnerText.setZIndex(15);
			// Centres the label horizontally over the wheel.
			winnerText.setX(wheel.getX()-((winnerText.getWidth() - wheel.getWidth())/2));
			winnerText.setY(wheel.getHeight()*.1f);
			winnerText.setAlpha(0);
			// The background pads the text by 10 on each side and 5 above and below.
			winnerBackground = new Sprite(winnerText.getX()-10, winnerText.getY()-5, winnerText.getWidth()+20, 
				winnerText.getHeight()+10, ImageCache.getInstance().getBitmap(R.drawable.winner_background), ActivityGame.getInstance().getBufferManager());
			winnerBackground.setZIndex(14);
			winnerBackground.setAlpha(0);
			attachChild(winnerBackground);
			attachChild(winnerText);
			winnerText.registerModifier(new Fade(0.3f, 0, 1));
			winnerBackground.registerModifier(new Fade(0.3f, 0, 1));
		}
	}
		
	private Sound shakeSound;
	
	public void shakeWheel() {
		Random r = new Random();
		float x = getX();
		float y = getY();
		float jitterx = getWheelSize()*0.06f;
		float jittery = jitterx;
		// The offset is drawn once, so all seven repeats move to the same spot, up to 3% of the
		// drawn wheel size, before a final move back.
		registerModifier(new Sequence(
				new Repeat(new MoveModifier(0.1f, getX(), x+(r.nextFloat()-.5f)*jitterx, getY(), y+(r.nextFloat()-.5f)*jittery), 7),
				new MoveModifier(0.1f, getX(), x, getY(), y)
			)
		);
		
		if (ActivityGame.getInstance().gameSettings.isSoundEnabled()) {							
			shakeSound.play();
		}
		
        if (ActivityGame.getInstance().gameSettings.isVibrationEnabled()) {
    		// Control the vibrator
            Vibrator vibrator = (Vibrator)ActivityGame.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(400);
            }
        }
	}
	
	// Start spinning with a randomized speed based on the swipe velocity.
	public void startSpin(float velocity) {
		Random r = new Random();
		int spread = 60;
		// A random spread of -60..59, clamped to 20% of the swipe speed; for example velocity 100
		// turns a spread of -45 into +20.
		int range = r.nextInt(spread*2)-spread;
		float variance = 0.2f*velocity;
		if (Math.abs(range) > Math.abs(variance)) {
			range = (int) (Math.signum(velocity) * variance);
		}
		int rand = r.nextInt(spread*2)-spread;
		int baseSpeed = 300;
		// The magnitude is capped at 240..359; velocity 0 leaves the wheel stopped.
		angularVelocity = Math.signum(velocity) * Math.min((Math.abs(velocity)+range), baseSpeed+rand);
		spinDistance = 0;
	}
	
	@Override
	public void setColor(float red, float green, float blue) {
		super.setColor(red, green, blue);
		wedgeSelection.setColor(red, green, blue);
		wheel.setColor(red, green, blue);
		for (Wedge w : wedges) {
			w.setColor(red, green, blue);
		}
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent event, float x, float y) {
		// Ignore touches while disabled.
		if (!enabled) {
			return false;
		}
		// Compares squared distances; x and y must use the unscaled wheel units that center uses.
		boolean inside = (((x - center.x)*(x - center.x))+((y - center.y)*(y - center.y)) < (wheel.getWidth()/2)*(wheel.getWidth()/2));
		// Presses in the inner third of the radius do not start a drag.
		boolean closeToCenter = (((x - center.x)*(x - center.x))+((y - center.y)*(y - center.y)) < (wheel.getWidth()/6)*(wheel.getWidth()/6));
		if (inside && event.isDown()) {
			if (!closeToCenter) {
				touching = true;
				touchStart = new PointF(x, y);
				startRotation = wheel.getAngle();
				touchHistory = new Stack();
				angularVelocity = 0;
			}
		} else if (inside && touching && event.isMove()) {
			double touchAngle = Math.atan2(touchStart.y - center.y, touchStart.x - center.x);
			double moveAngle = Math.atan2(y - center.y, x - center.x);
			float diff = (float)Math.toDegrees(touchAngle - moveAngle);
			
			wheel.setAngle(startRotation - diff);
			
			touchHistory.push(new Pair(wheel.getAngle(), System.currentTimeMillis()));			
			// Keeps the five newest samples; remove(0) drops the oldest.
			if (touchHistory.size() > 5) {
				touchHistory.remove(0);
			}
		} else if (touching && (!inside || event.isUp() || event.isOutside() || event.isCancel())) {
			// The touch may also end outside the wheel.
			
			float velocity = 0;
			if (touchHistory.size() > 0) {
				// Speed is measured from the oldest kept sample, in degrees per second.
				float time = System.currentTimeMillis() - (Long)((Pair)touchHistory.get(0)).second;
				float distance = wheel.getAngle() - (Float)((Pair)touchHistory.get(0)).first;
				
				// Undo a wrap across 0/360; for example going from 350 to 10 gives -340, corrected
				// to 20.
				if (distance > 270) {
					distance -= 360;
				} else if (distance < -270) {
					distance += 360;
				}
				// With no elapsed time the speed is 0, and startSpin(0) stops the wheel.
				velocity = time > 0 ? (distance/(time/1000)) : 0;
				startSpin(velocity);
			}
			touching = false;
		}
		// Reports whether the point is on the wheel even when the touch started no drag.
		return inside;
	}
	
	public void setHighlightTime(float highlightTime) {
		this.highlightTime = highlightTime;
	}
	
	public Wedge createWedge() {
		// Ask for a pseudo random wedge.
		int randomType = GameScreen.getInstance().getCurrentRound().nextInt(9);
		// Select the wedge type based on the random choice.
		int typeChoice = 25;
		switch (randomType) {
		case 0: typeChoice = 25; break;
		case 1: typeChoice = 50; break;
		case 2: typeChoice = 75; break;
		case 3: typeChoice = 100; break;
		case 4: typeChoice = 150; break;
		case 5: typeChoice = 200; break;
		case 6: typeChoice = 300; break;
		case 7: typeChoice = 400; break;
		case 8: typeChoice = 500; break;		
		}
		return new MoneyWedge(typeChoice);
	}
	
	public void setTargetIndex(int targetIndex) {
		// Put the target index within the range of indexing.
		this.targetIndex = targetIndex % 72;
		// Starts at 200, so update slows the wheel freely down to 100 before steering to the
		// target.
		angularVelocity = 200;
		spinDistance = 0;
	}
		
	public float getSpinDistance() {
		return spinDistance;
	}
	
	// True while the wheel turns or is held by the user.
	public boolean isSpinning() {
		return angularVelocity != 0 || touching;
	}
	
	// Get the state of the wheel.
	public BoardState saveState() {
		BoardState state = new BoardState();
		state.setProgress(spinDistance);
		state.setRotation(wheel.getAngle());	
		state.setArrowRotation(arrow.getAngle());		
		state.setSpeed(angularVelocity);
		state.setSpinnable(enabled);
		state.setDecelerating(decelerating);
		state.setTargetWedgeIndex(targetIndex);
		state.setSelectedWedgeIndex(currentIndex);
		state.setBlinkingAlpha(highlightAlpha);
		state.setBlinkingTime(highlightTime);
		state.setPulseUp(pulseUp);		
		ArrayList<Integer> types = new ArrayList<Integer>(24);
		for (Wedge w : wedges) {
			types.add(w.getWedgeType());
		}
		state.setItems(types);
		return state;
	}
	
	/*
	 * True if we touch the wheel.
	 */
	@Override
	public boolean contains(float x, float y) {
		return wheel.contains(x, y);
	}
	
	public float getRotation() {
		return wheel.getAngle();
	}
	
	@Override
	public void setAlpha(float alpha) {
		super.setAlpha(alpha);	
		wheel.setAlpha(alpha);		
		for (Wedge w : wedges) {
			w.setAlpha(alpha);
		}
	}
	
	/*
	 * Height of the wheel as drawn on screen.
	 */
	public float getScaledHeight() {
		return wheel.getHeight()*getScaleY();
	}
	
	/*
	 * What is the type of wedge that the scene is currently on.
	 */
	public Wedge getCurrentWedge() {
		// Reverse the index order so it match the wheel.
		int reverseIndex = (24 - (currentIndex / 3)) % 24;
		return wedges.get(reverseIndex);
	}
	
	public int getCurrentIndex() {
		return currentIndex;
	}
    
	public float getAngularVelocity() {
		return angularVelocity;
	}
	
	public float getWheelWidth() {
		return wheel.getWidth();
	}
	
	public float getWheelSize() {
		return wheel.getWidth()*getScaleX();
	}
	
	public boolean isTouching() {
		return touching;
	}
	
	// Highlight the current wedge. Make it light up.
	public void showSelection() {
		
		// Stop the running modifiers and fade in fully.
		clearModifiers();
		this.registerModifier(new Fade(0.25f, getAlpha(), 1));
		wedgeSelection.setVisible(true);
		
	}
	
	// Hide the light up of the current wedge.
	public void hideSelection() {
		
		// Fade the alpha to 0.4 from where it is now.
		clearModifiers();
		this.registerModifier(new Fade(0.4f, getAlpha(), 0.4f));
		wedgeSelection.setVisible(false);
		
	}
	
	
	// Replace the current wedge with a new random one.
	public Wedge spawnWedge() {
	    return swapWedge(createWedge());
	}
	
	// Rebuild the wheel with a new wedge order.
	public void rebuildWedges() {
		// Z order: background, selection under the wheel, then the arrow and its centre on top.
		detachChildren();		
		
		attachChild(background);
		attachChild(wheel);
		attachChild(wedgeSelection);
		attachChild(arrow);
		attachChild(arrowCenter);
		
		background.setZIndex(-1);
		wheel.setZIndex(10);		
		wedgeSelection.setZIndex(9);
		arrow.setZIndex(11);
		arrowCenter.setZIndex(12);
		
		wedges.clear();
		ArrayList results = buildWedgeOrder(GameScreen.getInstance().getCurrentRound());
		for (Iterator i = results.iterator();i.hasNext();) {			
			int type = (Integer)i.next();
			Wedge w = Wedge.createWedge(type);
			wedges.add(w);
		}
		
		for (Iterator iterator = wedges.iterator(); iterator.hasNext();) {
			Wedge w = (Wedge)iterator.next();
			w.setAlpha(wheel.getAlpha());
			attachChild(w);
		}
		
		sortChildren();

		// Apply the rotation again to place the new wedges.
		wheel.setAngle(wheel.getAngle());
	}
	
	// Rebuild the wheel from a saved state.
	public void restoreState(BoardState state) {
		detachChildren();
		attachChild(background);
		attachChild(wheel);
		attachChild(wedgeSelection);
		attachChild(arrow);
		attachChild(arrowCenter);
		
		background.setZIndex(-1);
		wheel.setZIndex(10);		
		wedgeSelection.setZIndex(9);
		arrow.setZIndex(11);
		arrowCenter.setZIndex(12);
		
		wedges.clear();
		ArrayList types = state.getItems();
		for (Iterator i = types.iterator();i.hasNext();) {			
			int type = (Integer)i.next();
			Wedge w = Wedge.createWedge(type);
			wedges.add(w);
		}
		
		for (Iterator iterator = wedges.iterator(); iterator.hasNext();) {
			Wedge w = (Wedge)iterator.next();
			attachChild(w);
		}
		
		sortChildren();
		
		// The arrow angle and currentIndex are restored before wheel.setAngle, which reads both.
		arrow.setAngle(state.getArrowRotation());
		angularVelocity = state.getSpeed();
		spinDistance = state.getProgress();
		enabled = state.isSpinnable();
		decelerating = state.isDecelerating();
		this.targetIndex = state.getTargetWedgeIndex();
		// Put the target index within the range of indexing.
		if (targetIndex != -1) {
			this.targetIndex = targetIndex % 72;			
		}
		
		currentIndex = state.getSelectedWedgeIndex();
		currentIndex = currentIndex % 72;
		highlightTime = state.getBlinkingTime();
		highlightAlpha = state.getBlinkingAlpha();
		pulseUp = state.isPulseUp();
		wheel.setAngle(state.getRotation());
	}
	
	public Wedge swapWedge(Wedge newWedge) {		
		// Remove the current wedge.
		Wedge currentWedge = getCurrentWedge();
		// The new wedge takes the old one's place, so the wheel order is kept.
		wedges.set(wedges.indexOf(currentWedge), newWedge);
		detachChild(currentWedge);
		attachChild(newWedge);
		// Rebuild the list for the indexes.
		sortChildren(false);
		wheel.setAngle(wheel.getAngle());
		return currentWedge;
	}
	
	public void updateArrow(float red, float green, float blue) {
		arrowCenter.setColor(red, green, blue);
	}
	
	/*
	 * Rotate about the center.
	 */
	@Override
	public void update(float delta) {
		
		// Steering to a target starts only once the speed is 100 or less.
		if (targetIndex >= 0 && angularVelocity <= 100) {
			// The target index is set. Rotate the wheel
			// until it reach that position.
			int distance = targetIndex - currentIndex;
			if (distance < 0) {
				distance = 72+distance;
			}
			// Slow down as the wheel gets closer to the target.
			float maxVel = Math.max(10, Math.min(1, ((float)distance/24)*1)*100);
			// Caps only when already within 15 of the limit, so faster spins keep their speed
			// here.
			if (angularVelocity <= maxVel+15) {  
				angularVelocity = Math.min(angularVelocity, maxVel);
			}
			wheel.setAngle(wheel.getAngle() + (angularVelocity * delta));
			spinDistance += Math.abs(angularVelocity*delta);
			if (angularVelocity < 15) {
				if (currentIndex == targetIndex) {
					targetIndex = -1;
					angularVelocity = 0;
					// Marks the spin as long enough to count.
					spinDistance = Constants.MIN_SPIN_DISTANCE + 1;
				}
			}
		} else if (angularVelocity > 0) {
			// Below 50 the arrow's tilt adds braking; a 60-degree tilt gives 30 + 8.33 per second.
			float dec = decelerating ? 500 : (Math.abs(angularVelocity) < 50 ? Math.abs(arrow.getAngle()/2) + (100/12f) : 50);
			wheel.setAngle(wheel.getAngle() + (angularVelocity * delta));
			spinDistance += Math.abs(angularVelocity * delta);
			angularVelocity = angularVelocity - (dec*delta);
			if (angularVelocity < 1) {
				angularVelocity = 0;
			}
		} else if (angularVelocity < 0) {
			float dec = decelerating ? 500 : (Math.abs(angularVelocity) < 50 ? Math.abs(arrow.getAngle()/2) + (100/12f) : 50);
			wheel.setAngle(wheel.getAngle() + (angularVelocity * delta));			
			spinDistance += Math.abs(angularVelocity * delta);
			angularVelocity = angularVelocity + (dec*delta);
			if (angularVelocity > -1) {
				angularVelocity = 0;
			}
		} else {
			decelerating = false;
		}
		
		// Pulse the selection while the highlight time runs.
		if (highlightTime > 0) {
			if (!pulseUp) {
				// Changing 5 per second, one swing takes 0.2 seconds.
				highlightAlpha -= 5*delta;
				if (highlightAlpha <= 0) {
					pulseUp = true;
					highlightAlpha = 0;				
				}
			} else {
				highlightAlpha += 5*delta;
				if (highlightAlpha >= 1) {
					pulseUp = false;
					highlightAlpha = 1;				
				}
			}
			wedgeSelection.setAlpha(highlightAlpha);
			highlightTime -= delta;
		} else if (highlightAlpha < 1) {
		
			// Steps once per update call, not scaled by delta.
			highlightAlpha += 0.01f;
			if (highlightAlpha >= 1) {
				highlightAlpha = 1;				
			}
			wedgeSelection.setAlpha(highlightAlpha);
		}
		
		super.update(delta);
		
		if (winnerText != null) {
			winnerText.update(delta);
		}
		if (winnerBackground != null) {
			winnerBackground.update(delta);
		}
	}
	
	public void setEnabled(boolean enabled) {		
		this.enabled = enabled;
	}

}
