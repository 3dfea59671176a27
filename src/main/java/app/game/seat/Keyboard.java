/*
 * Builds and runs the on-screen letter keyboard as its own scene. It holds three base rows of
 * KeyButtons, up to three extra rows for the puzzle's extra letters, and the enter, more and reset
 * keys. The static mode, set by setVowelMode, setConsonantMode or setSolveMode, decides which keys
 * are enabled and what a released key does. showWord and hideWord swap the base rows for the extra
 * rows. Touches are dispatched only after setAcceptingInput(true), and the keys reach this
 * keyboard through the static instance.
 */
package app.game.seat;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

import app.game.GameScreen;
import app.game.ImageCache;
import app.game.WordState;
import sprite.Sprite;
import com.pelrilix.obnonor.R;
import core.Scene;
import core.TouchArea;
import node.Node;
import input.TouchEvent;
import obnonor.ActivityGame;

public class Keyboard extends Scene {

	private static Keyboard instance;
	
	public enum KeyboardLayout{ QWERTY, QWERTZ, AZERTY };
	public enum HintMode{ TRYVOWEL, TRYCONSONANT, TRYSOLVE }
	
	/**
	 * The area last found under a moving finger; it is un-pressed and the tip hidden when the
	 * finger leaves it or slides onto another key.
	 */
	private TouchArea selectedKey = null;
	//State
	private static KeyboardLayout layout = KeyboardLayout.QWERTY;
	/**
	 * Static and read by KeyButton on release, so the value is shared by every key and outlives
	 * any one Keyboard.
	 */
	public static HintMode mode = HintMode.TRYCONSONANT;
	/**
	 * True while the extra rows replace the base rows; EnterKey reads it to choose between
	 * collapsing and sending its action.
	 */
	public boolean wordShown = false;
	private boolean acceptingInput = false;
	private WordState word = null;
	//Visuals
	public ArrayList rows, extraRows;
	public Sprite keyboardBackground;
	//Keys
	public KeyButton tipKey;
	public MoreKey moreKey;
	public EnterKey enterKey;
	public ResetKey resetKey;
	
	public Keyboard(){
		// The last constructed keyboard is the one getInstance returns to the keys.
		instance = this;
		ActivityGame context = ActivityGame.getInstance();
		//State
		rows = new ArrayList();
		extraRows = new ArrayList();
		// The constructor needs GameScreen's puzzle panel to exist, since the extra letters come
		// from its alphabet.
		word = GameScreen.getInstance().getPuzzlePanel().getAlphabet();
		//Visuals
		keyboardBackground = new Sprite(0.0f, 0.0f, ImageCache.getInstance().getBitmap(R.drawable.keyboard_background), context.getBufferManager());
		keyboardBackground.setAlpha(0.9f);
		attachChild(keyboardBackground);
			
		// buildKeys must run before populateKeys, which indexes into the rows it creates, and both
		// before hideWord, which attaches the base rows and registers their touch areas.
		buildKeys();
		populateKeys();
		
		// With mode at TRYCONSONANT, this leaves the enter key off the scene.
		hideWord();
		
		//Tip	
		
		tipKey = new KeyButton(0f, 0f, ImageCache.getInstance().getTiles(R.drawable.keyboard_tip_button), context.getBufferManager());
		tipKey.setFrame(0);
		tipKey.setScale(1.2f);
		tipKey.highlighted = true;
		
		setBackgroundEnabled(false);
	}
	
	private void deselectAll(){
		// Used on release to clear the pressed frames of the base-row keys.
		for(int i=0; i<3; i++) for(int j=0; j<((ArrayList)rows.get(i)).size(); j++) ((KeyButton)((ArrayList)rows.get(i)).get(j)).setPressed(false);
	}
	
	public static Keyboard getInstance(){ return instance; }
	
	//(rows.size()-1) is always the index of the third base row (index=2)
	private void populateKeys(){ //TODO: Letters and layout properly
		// Each row string must be no longer than the row it fills: 10, 9 and 7 keys.
		if(layout == KeyboardLayout.QWERTY){
			String[] letterRows = {"QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM"};
			for(int i=0; i< 3; i++) for(int j=0; j<letterRows[i].length(); j++) ((KeyButton)((ArrayList)rows.get(i)).get(j)).setLetter(String.valueOf( letterRows[i].charAt(j) ));
		}
		
		// The length here must match the one buildKeys sized the rows from, since the keys are
		// indexed directly.
		String upcomingLetters = word.getExtraLetters();
		// Two or more letters fill the extra rows ten per row: letter i goes to
		// extraRows[i/10][i%10], so i=12 lands in row 1, key 2. A single letter instead fills the
		// eighth key that buildKeys appended to base row 2 and marks it highlighted.
		if(upcomingLetters.length() > 1){
			for(int i=0; i<upcomingLetters.length(); i++){
				((KeyButton)((ArrayList)extraRows.get(										(i/10)	))	// Which row to fill
							.get(										 (i%10)	)	//Which button to fill
							).setLetter(  String.valueOf(upcomingLetters.charAt(i))	);	//Set its letter
			}
		} else if(upcomingLetters.length() == 1){
			((KeyButton)((ArrayList)rows.get(2))
						.get(7)).setLetter(		upcomingLetters		);
			((KeyButton)((ArrayList)rows.get(2))
					.get(7)).highlighted = true;
		}
	}
	
	/**
	 * Lays keys on a grid of one key size, measured from a throwaway KeyButton. Row 0 has ten keys
	 * from x=0 and row 1 has nine keys shifted right by 24. Row 2 has seven keys in columns 1 to
	 * 7, with enter in column 0, more in column 8 and reset in column 9.
	 */
	private void buildKeys(){
		ActivityGame context = ActivityGame.getInstance();
		
		ArrayList row0 = new ArrayList();
		ArrayList row1 = new ArrayList();
		ArrayList row2 = new ArrayList();
		
		KeyButton forSize = new KeyButton(0f, 0f, ImageCache.getInstance().getTiles(R.drawable.keyboard_buttons), context.getBufferManager());
		
		for(int i=0; i<10; i++){
			row0.add(new KeyButton(i*forSize.getWidth(), 0f, ImageCache.getInstance().getTiles(R.drawable.keyboard_buttons), context.getBufferManager()));
		}
		rows.add(row0);
		
		for(int i=0; i<9; i++){
			row1.add(new KeyButton(i*forSize.getWidth()+24, forSize.getHeight(), ImageCache.getInstance().getTiles(R.drawable.keyboard_buttons), context.getBufferManager()));
		}
		rows.add(row1);
		
		for(int i=1; i<8; i++){
			row2.add(new KeyButton(i*forSize.getWidth(), forSize.getHeight()*2, ImageCache.getInstance().getTiles(R.drawable.keyboard_buttons), context.getBufferManager()));
		}
		enterKey = new EnterKey(0f, 						forSize.getHeight()*2, ImageCache.getInstance().getTiles(R.drawable.keyboard_buttons), context.getBufferManager());
		moreKey = new MoreKey(forSize.getWidth()*8, 		forSize.getHeight()*2, ImageCache.getInstance().getTiles(R.drawable.keyboard_buttons), context.getBufferManager());
		resetKey = new ResetKey(forSize.getWidth()*9, 	forSize.getHeight()*2, ImageCache.getInstance().getTiles(R.drawable.keyboard_buttons), context.getBufferManager());

		int wordLength = word.getExtraLetters().length();

		// Extra row k sits at y = k key heights, so when shown the extra rows take the places of
		// the base rows. For 23 letters this builds rows of 10, 10 and 3 keys; for 5 letters, one
		// row of 5.
		if(wordLength > 1){		//Split buttons to rows
			ArrayList moreRow;
			moreKey.highlighted = true;
			
			// The first 10 letters: one extra row
			moreRow = new ArrayList();
			
			for(int i=0; i<Math.min(wordLength, 10); i++)
				moreRow.add(new KeyButton(i*forSize.getWidth(), 0f, ImageCache.getInstance().getTiles(R.drawable.keyboard_buttons), context.getBufferManager()));
			
			extraRows.add(moreRow);
			if(10 < wordLength){						// More than 10 letters: row for the letters past the tenth
				moreRow = new ArrayList();
				for(int i=0; i<Math.min(wordLength-10, 10); i++)
					moreRow.add(new KeyButton(i*forSize.getWidth(), forSize.getHeight(), ImageCache.getInstance().getTiles(R.drawable.keyboard_buttons), context.getBufferManager()));
				extraRows.add(moreRow);					// 2nd extra row
			}
			if(20 < wordLength){	
				moreRow = new ArrayList();
				for(int i=0; i<wordLength-20; i++)
					moreRow.add(new KeyButton(i*forSize.getWidth(), forSize.getHeight()*2, ImageCache.getInstance().getTiles(R.drawable.keyboard_buttons), context.getBufferManager()));
				extraRows.add(moreRow);					// 3rd extra row
			}
		} else{	//Only one letter left
			// A single letter takes column 8, where the more key sits; the more key is only
			// attached with two or more extra letters. Zero letters builds nothing extra, and
			// extraRows stays empty.
			if(wordLength == 1){
				row2.add(new KeyButton(forSize.getWidth()*8, forSize.getHeight()*2, ImageCache.getInstance().getTiles(R.drawable.keyboard_buttons), context.getBufferManager()));
			}
		}
		
		// row2 is added last so that an appended single-letter key is included.
		rows.add(row2);			
	}
	
	@Override
	public boolean dispatchTouch(TouchEvent event){
		// While input is off, every touch is reported unhandled.
		if(acceptingInput){
			TouchArea area;
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					// Areas are hit-tested in registration order, and the first one containing the
					// point gets the event in scene coordinates; each key converts them to local
					// ones itself.
					Iterator iterator = touchAreas.iterator();
					while (iterator.hasNext()) 
					{
						area = (TouchArea)iterator.next();					
						if (area.contains(event.getX(), event.getY())) 
						{
							return area.onAreaTouched(event, event.getX(), event.getY());
						}						
					}
					// A down outside every key releases the selected key and hides its tip; the
					// event is still reported unhandled.
					if(selectedKey != null){	((KeyButton)selectedKey).setPressed(false); hideTip();	} else return false;
					break;
				case MotionEvent.ACTION_MOVE:
					iterator = touchAreas.iterator();
					while (iterator.hasNext()) 
					{
						area = (TouchArea)iterator.next();					
						if (area.contains(event.getX(), event.getY())) 
						{
							// Sliding from one key onto another releases the old key and its tip
							// before the new key becomes selectedKey.
							if(selectedKey != null && !selectedKey.equals(area) ) { //touching a new button
								((KeyButton)selectedKey).setPressed(false);
								hideTip();
							}	
							selectedKey = area;
							return area.onAreaTouched(event, event.getX(), event.getY());
						}						
					}
					if(selectedKey != null){	((KeyButton)selectedKey).setPressed(false); hideTip();	} else return false;
					break;
				case MotionEvent.ACTION_UP:
					// Release first clears the presses and the tip, then still delivers ACTION_UP
					// to the key under the finger so that key fires its action.
					deselectAll();
					hideTip();
					iterator = touchAreas.iterator();
					while (iterator.hasNext()) 
					{
						area = (TouchArea)iterator.next();					
						if (area.contains(event.getX(), event.getY())) 
						{
							return area.onAreaTouched(event, event.getX(), event.getY());
						}						
					}					
					break;
				default:
					break;
			}
		}
		return false;
	}
	
	public float getHalfHeight(){
		// Unscaled half height; the scaled variants multiply by this scene's scale.
		return (keyboardBackground.getHeight()/2) ;
	}
	public float getScaledHalfHeight(){
		return getHalfHeight()*getScaleY();
	}
	
	public float getKeyboardWidth(){
		return keyboardBackground.getWidth();
	}
	public float getScaledKeyboardWidth(){
		return getKeyboardWidth()*getScaleX();
	}
	
	public void hideTip(){ //TODO: Listen to player action keyEvents, so that he doesn't hide the keyboard while selecting but rather after letter has been selected already
		detachChild(tipKey);
	}

	public boolean isAcceptingInput(){ return acceptingInput; }
	
	/**
	 * Re-enables every key first, then disables the letters already in guessedLetters with the
	 * used frame, and brings in both the reset and enter keys. Unlike the other modes, the
	 * letter's kind is not checked.
	 */
	public void setSolveMode(){
		mode = HintMode.TRYSOLVE;
		for(int i=0; i<rows.size(); i++){ for(int j=0; j<((ArrayList)rows.get(i)).size(); j++){ ((KeyButton)((ArrayList)rows.get(i)).get(j)).resetState(); }}
		for(int i=0; i<extraRows.size(); i++){ for(int j=0; j<((ArrayList)extraRows.get(i)).size(); j++){ ((KeyButton)((ArrayList)extraRows.get(i)).get(j)).resetState(); }}
		boolean used;
		for(int i=0; i<rows.size(); i++){
				for(int j=0; j<((ArrayList)rows.get(i)).size(); j++){
					// A contains test on the key's one-character letter string.
					used = GameScreen.getInstance().getPuzzlePanel().guessedLetters.contains(((KeyButton)((ArrayList) rows.get(i)).get(j)).letter);
					if(used) ((KeyButton)((ArrayList) rows.get(i)).get(j)).setResult(used);
				}
		}
		for(int i=0; i<extraRows.size(); i++){
				for(int j=0; j<((ArrayList)extraRows.get(i)).size(); j++){
					used = GameScreen.getInstance().getPuzzlePanel().guessedLetters.contains(((KeyButton)((ArrayList) extraRows.get(i)).get(j)).letter);
					if(used) ((KeyButton)((ArrayList) extraRows.get(i)).get(j)).setResult(used);
				}
		}
		resetKey.attach(this);
		enterKey.attach(this);
	}
	public void setAcceptingInput(boolean accept){
		acceptingInput = accept;
	}
	
	public void showWord(){
		// Takes the base rows off display and touch, then shows and registers every extra-row key.
		for(int i=0; i<3; i++){
			for(int j=0; j<((ArrayList)rows.get(i)).size(); j++){
				detachChild((Node)((ArrayList) rows.get(i)).get(j));		//Remove old row
				removeTouchArea((TouchArea)((ArrayList) rows.get(i)).get(j));
			}
		}
		
		for(int i=0; i<extraRows.size(); i++){
			for(int j=0; j<((ArrayList)extraRows.get(i)).size(); j++){
				detachChild((Node)((ArrayList) extraRows.get(i)).get(j));
				// Each extra key is detached before it is attached, so one that is already a child
				// ends up attached once.
				attachChild((Node)((ArrayList) extraRows.get(i)).get(j));	// Show extra rows
				addTouchArea((TouchArea)((ArrayList) extraRows.get(i)).get(j));
			}
		}
		//Remove "more" button
		if(word.getExtraLetters().length()>1) moreKey.detach(this);	
		
		wordShown = true;
	}
	
	public void setConsonantMode(){
		// For each key, sure says whether the word treats its letter as a consonant and
		// allowedToUse whether it is still unguessed. When both hold, the key is re-enabled.
		// Otherwise it is disabled: a guessed consonant gets frame 3 and a vowel gets frame 1.
		mode = HintMode.TRYCONSONANT;
		boolean sure, allowedToUse;
		for(int i=0; i<rows.size(); i++){
				for(int j=0; j<((ArrayList)rows.get(i)).size(); j++){
					sure = word.isConsonant(((KeyButton)((ArrayList) rows.get(i)).get(j)).letter);
					allowedToUse = !GameScreen.getInstance().getPuzzlePanel().guessedLetters.contains(((KeyButton)((ArrayList) rows.get(i)).get(j)).letter);
					if(sure && allowedToUse) ((KeyButton)((ArrayList) rows.get(i)).get(j)).resetState();
					else ((KeyButton)((ArrayList) rows.get(i)).get(j)).setResult(sure && !allowedToUse);
				}
		}	
		for(int i=0; i<extraRows.size(); i++){
				for(int j=0; j<((ArrayList)extraRows.get(i)).size(); j++){
					sure = word.isConsonant(((KeyButton)((ArrayList) extraRows.get(i)).get(j)).letter);
					allowedToUse = !GameScreen.getInstance().getPuzzlePanel().guessedLetters.contains(((KeyButton)((ArrayList) extraRows.get(i)).get(j)).letter);
					if(sure && allowedToUse) ((KeyButton)((ArrayList) extraRows.get(i)).get(j)).resetState();
					else ((KeyButton)((ArrayList) extraRows.get(i)).get(j)).setResult(sure && !allowedToUse);
				}
		}
		// Both special keys leave, so in this mode only letter keys act.
		resetKey.detach(this);
		enterKey.detach(this);
	}
	
	public void setVowelMode(){
		mode = HintMode.TRYVOWEL;
		boolean sure, allowedToUse;
		for(int i=0; i<rows.size(); i++){
				for(int j=0; j<((ArrayList)rows.get(i)).size(); j++){
					// Same rule as consonant mode, but checked with isVowel. The enter key
					// stays attached here.
					sure = word.isVowel(((KeyButton)((ArrayList) rows.get(i)).get(j)).letter);
					allowedToUse = !GameScreen.getInstance().getPuzzlePanel().guessedLetters.contains(((KeyButton)((ArrayList) rows.get(i)).get(j)).letter);
					if(sure && allowedToUse) ((KeyButton)((ArrayList) rows.get(i)).get(j)).resetState();
					else ((KeyButton)((ArrayList) rows.get(i)).get(j)).setResult(sure && !allowedToUse);
				}
		}	
		for(int i=0; i<extraRows.size(); i++){
				for(int j=0; j<((ArrayList)extraRows.get(i)).size(); j++){
					sure = word.isVowel(((KeyButton)((ArrayList) extraRows.get(i)).get(j)).letter);
					allowedToUse = !GameScreen.getInstance().getPuzzlePanel().guessedLetters.contains(((KeyButton)((ArrayList) extraRows.get(i)).get(j)).letter);
					if(sure && allowedToUse) ((KeyButton)((ArrayList) extraRows.get(i)).get(j)).resetState();
					else ((KeyButton)((ArrayList) extraRows.get(i)).get(j)).setResult(sure && !allowedToUse);
				}
		}	
		// Only reset is removed; hideWord attaches enter in every mode but TRYCONSONANT.
		resetKey.detach(this);
	}
	
	public void hideWord(){ //Hide additional letters so that only three rows shown
		for(int i=0; i<3; i++){
			for(int j=0; j<((ArrayList)rows.get(i)).size(); j++){
				detachChild((Node)((ArrayList) rows.get(i)).get(j));
				attachChild((Node)((ArrayList) rows.get(i)).get(j));
				addTouchArea((TouchArea)((ArrayList) rows.get(i)).get(j));
			}
		}
		for(int i=0; i<extraRows.size(); i++){
			for(int j=0; j<((ArrayList)extraRows.get(i)).size(); j++){
				detachChild((Node)((ArrayList) extraRows.get(i)).get(j));
				removeTouchArea((TouchArea)((ArrayList) extraRows.get(i)).get(j));
			}
		}
		
		// Enter is shown in vowel and solve modes; in consonant mode it is removed if present.
		if(mode != HintMode.TRYCONSONANT) this.enterKey.attach(this);
		else if(this.enterKey.enabled) this.enterKey.detach(this);
		// Reset is attached only in solve mode and is not detached here; the vowel and consonant
		// setters remove it.
		if(mode == HintMode.TRYSOLVE) resetKey.attach(this);
		if(word.getExtraLetters().length()>1) moreKey.attach(this);
	
		wordShown = false;
	}
	
	public void showTip(String letter, float buttonX, float buttonY, float buttonWidth, float buttonHeight, float buttonWidthScaled, float buttonHeightScaled){
		// Detaching first leaves a single tip child when it is shown again.
		detachChild(tipKey);
		tipKey.setLetter(letter);
		// Centres the tip over the key: a 120-wide tip over a 96-wide key at x=200 sits at 200 -
		// 12 = 188. It is raised by half the sum of its unscaled and scaled heights.
		tipKey.setPosition( buttonX-(tipKey.getWidth()-buttonWidth)/2 , buttonY-(tipKey.getHeight()+tipKey.getHeightScaled())/2 );
		tipKey.setAlpha(0.97f);
		attachChild(tipKey);
	}
	
}
