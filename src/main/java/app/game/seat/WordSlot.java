package app.game.seat;

import app.game.Fonts;
import app.game.GameScreen;
import obnonor.ActivityGame;

/**
 * One letter slot of the puzzle.
 */
public class WordSlot extends a4.b_2 implements x3.b_2 {
    /**
     * " marks an empty slot. submit() and checkAnswer() skip a slot whose answer is still ", and
     * reset() puts it back.
     */
    public boolean submitted = false;
    public boolean wrong = false;
    public boolean guessed = false;
    public String answer = " ";
    public String hint = " ";
    public String guess = " ";
    private c4.b_2 label = null;
    public int slotIndex = -1;

    public WordSlot(float x, float y, u4.c_2 textureRegion,
            w4.e_2 bufferManager) {
        super(x, y, textureRegion, bufferManager);
        q1(1);
        label = new c4.b_2(0, 0, Fonts.getInstance().fontTitleBold, "      ",
                ActivityGame.getInstance().q());
    }

    /**
     * The answer is normalized by the wheel's alphabet before the hint is built, so the hint
     * always matches the stored answer.
     */
    public void setAnswer(String text) {
        answer = GameScreen.getInstance().getWheel().getAlphabet()
                .normalize(text);
        hint = GameScreen.getInstance().getWheel().getAlphabet().prepare(
                answer);
    }

    /**
     * While the puzzle is being solved, every event is consumed, even one that moves no cursor.
     * Only an a() of 0 on an unsubmitted letter slot moves the cursor here. In any other state
     * this returns false.
     */
    @Override
    public boolean Q(h4.a_2 event, float x, float y) {
        if (GameScreen.getInstance().getWheel().getState() == PuzzlePanel.PanelState.BEING_SOLVED) {
            if (event.a() == 0) {
                if (GameScreen.getInstance().getWheel().getAlphabet()
                        .containsEither(answer)) {
                    if (!submitted) {
                        GameScreen.getInstance().getWheel().setCursorIndex(
                                slotIndex);
                    }
                }
            }
            return true;
        }
        return false;
    }

    public void clearGuess() {
        guess = null;
        guessed = false;
        q1(0);
        f0(label);
    }

    /**
     * Only the first call with a non-blank answer changes anything; later calls just return true.
     * A slot still holding " " returns false.
     */
    public boolean submit() {
        if (!submitted) {
            if (!answer.equals(" ")) {
                submitted = true;
                wrong = false;
                q1(0);
                f0(label);
                label.q1(answer);
                // Offsets are half the difference of the slot's and label's Z0 and X0, the first
                // less 2; for Z0 values of 60 and 20 the first is 18.
                label.y((Z0() / 2) - (label.Z0() / 2)
                        - 2, (X0() / 2) - (label.X0() / 2));
                Z(label);
            }
        }
        return submitted;
    }

    public boolean isIdle() {
        return m1() == 1;
    }

    public void markWrong() {
        wrong = true;
        q1(2);
    }

    public void reset() {
        q1(1);
        answer = " ";
        hint = " ";
        guess = " ";
        guessed = false;
        submitted = false;
        wrong = false;
        g0();
    }

    /**
     * A letter answer waits for a guess. Any other non-blank answer is submitted at once, since
     * tryGuess never accepts a guess for it.
     */
    public void checkAnswer() {
        if (!answer.equals(" ")) {
            if (GameScreen.getInstance().getWheel().getAlphabet()
                    .containsEither(answer)) {
                q1(0);
            } else {
                submit();
            }
        }
    }

    public void cancelEdit() {
        // The answer is kept; the slot may be re-assigned later.
        q1(1);
        guessed = false;
        submitted = false;
        wrong = false;
        g0();
    }

    public void showSolved() {
        q1(5);
    }

    /**
     * Both the guess and the answer must be letters. Otherwise nothing changes and the old guessed
     * flag is returned, which can still be true from an earlier guess.
     */
    public boolean tryGuess(String guess) {
        if (GameScreen.getInstance().getWheel().getAlphabet().containsEither(guess)) {
            if (GameScreen.getInstance().getWheel().getAlphabet()
                    .containsEither(answer)) {
                this.guess = guess;
                guessed = true;
                q1(4);
                f0(label);
                label.q1(this.guess);
                label.y((Z0() / 2) - (label.Z0() / 2)
                        - 2, (X0() / 2) - (label.X0() / 2));
                Z(label);
            }
        }
        return guessed;
    }
}
