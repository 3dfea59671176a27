/*
 * One slot of the puzzle, drawn as a tiled sprite whose frame shows its state. Frame 1 is set on
 * construction, reset and cancelEdit; 0 by checkAnswer, clearGuess and submit; 2 by markWrong; 4
 * while holding a guess; 5 by showSolved. setAnswer stores the normalised answer and its hint, and
 * checkAnswer either leaves the slot open for guessing or reveals the answer through submit.
 * submit and tryGuess draw their text in one reused, centred label, and an answer of a single
 * space marks a slot with no answer assigned.
 */
package app.game.seat;

import android.view.MotionEvent;

import app.game.Fonts;
import app.game.GameScreen;
import obnonor.ActivityGame;
import sprite.TiledSprite;
import app.text.TextMesh;
import core.TouchArea;
import gl.buffer.BufferManager;
import gl.texture.TiledTextureRegion;
import input.TouchEvent;

/**
 * One letter slot of the puzzle.
 */
public class WordSlot extends TiledSprite implements TouchArea {
    public boolean submitted = false;
    public boolean wrong = false;
    public boolean guessed = false;
    public String answer = " ";
    public String hint = " ";
    public String guess = " ";
    private TextMesh label = null;
    /**
     * Stays -1 until it is assigned; onAreaTouched hands it to setCursorIndex.
     */
    public int slotIndex = -1;

    public WordSlot(float x, float y, TiledTextureRegion textureRegion,
            BufferManager bufferManager) {
        super(x, y, textureRegion, bufferManager);
        setFrame(1);
        label = new TextMesh(0, 0, Fonts.getInstance().fontTitleBold, "      ",
                ActivityGame.getInstance().getBufferManager());
    }

    public void setAnswer(String text) {
        // normalize runs first, and the hint is prepared from its result rather than from the raw
        // text.
        answer = GameScreen.getInstance().getPuzzlePanel().getAlphabet()
                .normalize(text);
        hint = GameScreen.getInstance().getPuzzlePanel().getAlphabet().prepare(
                answer);
    }

    /**
     * While the puzzle is being solved, every event is consumed, even one that moves no cursor.
     * Only a getAction() of 0 on an unsubmitted letter slot moves the cursor here. In any other state
     * this returns false.
     */
    @Override
    public boolean onAreaTouched(TouchEvent event, float x, float y) {
        if (GameScreen.getInstance().getPuzzlePanel().getState() == PuzzlePanel.PanelState.BEING_SOLVED) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (GameScreen.getInstance().getPuzzlePanel().getAlphabet()
                        .containsEither(answer)) {
                    if (!submitted) {
                        GameScreen.getInstance().getPuzzlePanel().setCursorIndex(
                                slotIndex);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Unlike reset, this sets guess to null instead of a space and keeps the answer.
     */
    public void clearGuess() {
        guess = null;
        guessed = false;
        setFrame(0);
        detachChild(label);
    }

    public boolean submit() {
        // Does nothing for a slot with no answer or one already submitted. It returns true in the
        // second case too, so the result reports the state rather than whether this call changed
        // it.
        if (!submitted) {
            if (!answer.equals(" ")) {
                submitted = true;
                wrong = false;
                setFrame(0);
                // The label is detached before it is attached again, so a label already showing a
                // guess is not added a second time.
                detachChild(label);
                label.setText(answer);
                // Offsets are half the difference of the slot's and label's widths and heights, the
                // first less 2; for widths of 60 and 20 the first is 18.
                label.setPosition((getWidth() / 2) - (label.getWidth() / 2)
                        - 2, (getHeight() / 2) - (label.getHeight() / 2));
                attachChild(label);
            }
        }
        return submitted;
    }

    public boolean isIdle() {
        return getFrame() == 1;
    }

    public void markWrong() {
        wrong = true;
        setFrame(2);
    }

    public void reset() {
        setFrame(1);
        answer = " ";
        hint = " ";
        guess = " ";
        guessed = false;
        submitted = false;
        wrong = false;
        detachChildren();
    }

    /**
     * An answer accepted by containsEither stays open at frame 0 for guessing; any other assigned
     * answer is revealed at once through submit. Slots with no answer are left untouched.
     */
    public void checkAnswer() {
        if (!answer.equals(" ")) {
            if (GameScreen.getInstance().getPuzzlePanel().getAlphabet()
                    .containsEither(answer)) {
                setFrame(0);
            } else {
                submit();
            }
        }
    }

    public void cancelEdit() {
        // The answer is kept; the slot may be re-assigned later.
        setFrame(1);
        // The hint and guess survive as well; only the flags, the frame and the attached label are
        // reset.
        guessed = false;
        submitted = false;
        wrong = false;
        detachChildren();
    }

    public void showSolved() {
        setFrame(5);
    }

    /**
     * Both the guess and the answer must pass containsEither. If either fails, nothing changes and
     * the old guessed value is returned, so a slot already holding a guess still returns true.
     */
    public boolean tryGuess(String guess) {
        if (GameScreen.getInstance().getPuzzlePanel().getAlphabet().containsEither(guess)) {
            if (GameScreen.getInstance().getPuzzlePanel().getAlphabet()
                    .containsEither(answer)) {
                this.guess = guess;
                guessed = true;
                setFrame(4);
                detachChild(label);
                label.setText(this.guess);
                label.setPosition((getWidth() / 2) - (label.getWidth() / 2)
                        - 2, (getHeight() / 2) - (label.getHeight() / 2));
                attachChild(label);
            }
        }
        return guessed;
    }
}
