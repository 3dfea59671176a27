package app.game.seat;

import android.database.sqlite.SQLiteDatabase;

import com.pelrilix.obnonor.R;

import java.util.ArrayList;

import app.game.Fonts;
import app.game.GameScreen;
import app.game.ImageCache;
import app.game.LanguageManager;
import app.game.Log2;
import app.game.PuzzleLayout;
import app.game.WordState;
import app.text.TextMesh;
import core.Scene;
import core.TouchArea;
import input.TouchEvent;
import obnonor.ActivityGame;
import app.data.DatabaseHelper;
import app.data.PanelDao;
import app.data.PanelSetting;
import color.Colors;
import shape.Shape;
import sprite.Sprite;

public class PuzzlePanel extends Scene implements TouchArea {

    private String answer;
    private String category;
    private TextMesh categoryLabel;
    private Sprite categoryIcon;
    private TextMesh counterLabel;
    private Sprite panelBackground;
    private Sprite jackpotIcon;
    private Sprite tipBackground;
    private PanelState state;
    // Tile table
    private WordSlot[][] tiles;
    // Tile states, -1 marks unused corners
    private int[][] tileStates;
    /**
     * row * 14 + col of the tile under the cursor; -1 when no open tile was found.
     */
    private int cursorIndex;
    private TargetPanel cursor;
    // Is it all done?
    public boolean completed;
    // Letters guessed so far
    public String guessedLetters;
    // Remaining letters to be guessed
    public int remainingLetters;
    private String currentPanel;
    private app.data.PuzzlePanel currentPuzzle;
    private int displayedScore; // Shown score
    private int targetScore; // Target score
    private TextMesh scoreLabel;
    private TextMesh scoreShadow;
    private float elapsedTime;
    private int unflippedCount; // Count of tiles still to fill
    /**
     * Tiles waiting for a timed flip, taken from the front.
     */
    ArrayList flipQueue;
    /**
     * Letter revealed by LIGHTING_LETTERS; " " when there is none.
     */
    private String pendingLetter;
    private WordState alphabet;

    public PuzzlePanel() {
        currentPuzzle = null;
        // -1 means the score label has never been built; updateScoreDisplay checks for it.
        displayedScore = -1;
        elapsedTime = 0;
        flipQueue = null;
        pendingLetter = " ";
        cursor = null;
        remainingLetters = 0;
        unflippedCount = 0;
        alphabet = null;

        setBackgroundEnabled(false);

        // Create background graphic
        panelBackground = new Sprite(
                0,
                0,
                ImageCache.getInstance().getBitmap(R.drawable.panel_base),
                ActivityGame.getInstance().getBufferManager());

        tipBackground = new Sprite(
                0,
                0,
                ImageCache.getInstance().getBitmap(R.drawable.panel_tip_base),
                ActivityGame.getInstance().getBufferManager());

        jackpotIcon = new Sprite(
                0,
                0,
                ImageCache.getInstance().getBitmap(R.drawable.panel_jackpot_icon),
                ActivityGame.getInstance().getBufferManager());

        jackpotIcon.setScale(0.7f);

        // Create cursor graphic
        cursor = new TargetPanel(0, 0);

        tiles = new WordSlot[4][14];
        tileStates = new int[4][14];

        Shape template = new WordSlot(
                0,
                0,
                ImageCache.getInstance().getTiles(R.drawable.panel_emptyboxes),
                ActivityGame.getInstance().getBufferManager());

        template.setScaleCenter(template.getWidth() / 2.0F, template.getHeight() / 2.0F);

        // In every tile loop x is the row (0-3) and y the column (0-13). So slotIndex runs row by
        // row from 0 to 55, matching getTile.
        int index = 0;
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 14; y++) {
                // The tile at row x, column y sits y tile-widths across and x tile-heights down,
                // measured from the template's scaled size.
                tiles[x][y] = new WordSlot(
                        template.getWidthScaled() * y,
                        template.getHeightScaled() * x,
                        ImageCache.getInstance().getTiles(
                                R.drawable.panel_emptyboxes),
                        ActivityGame.getInstance().getBufferManager());

                tiles[x][y].setScaleCenter(tiles[x][y].getWidth() / 2.0F, tiles[x][y].getHeight() / 2.0F);
                tiles[x][y].slotIndex = index;
                tileStates[x][y] = 0;
                index++;
            }
        }

        // These four corners are never attached or made touchable; the padding in loadPanelText
        // keeps text out of them.
        tileStates[0][0] = -1;
        tileStates[0][13] = -1;
        tileStates[3][0] = -1;
        tileStates[3][13] = -1;

        completed = false;
        guessedLetters = "";
        elapsedTime = 0;
        flipQueue = new ArrayList();
        state = PanelState.NORMAL;
        cursorIndex = 0;
    }

    /**
     * Applies markWrong to every letter tile not yet shown.
     */
    private void revealKnownTiles() {
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 14; y++) {
                if (!tiles[x][y].submitted && alphabet.containsEither(tiles[x][y].hint)) {
                    tiles[x][y].markWrong();
                }
            }
        }
    }

    /**
     * Returns false only when PuzzleLayout cannot fit the words into rows; the tiles then stay
     * cleared.
     */
    private boolean loadPanelText() {
        // Split text in rows
        String[] rows = PuzzleLayout.layout(currentPanel.split(" "));
        String row, hint;
        int x, y;

        // Layout succeeded?
        if (rows != null) {
            // Padding
            rows[0] = " " + rows[0].replaceAll(" ", " ") + " ";
            rows[3] = " " + rows[3].replaceAll(" ", " ") + " ";
            rows[1] = rows[1].replaceAll(" ", " ");
            rows[2] = rows[2].replaceAll(" ", " ");

            // Copy characters into tiles
            for (x = 0; x < 4; x++) {
                for (y = 0; y < 14; y++) {
                    row = rows[x];
                    hint = row.substring(y, y + 1);
                    // Every character other than a space becomes the tile's answer, letter or not.
                    // Spaces leave the tile as reset left it.
                    if (alphabet.containsEither(hint)) {
                        tiles[x][y].setAnswer(hint);
                    } else {
                        if (!hint.equals(" ")) {
                            if (!alphabet.containsEither(hint)) {
                                tiles[x][y].setAnswer(hint);
                            }
                        }
                    }
                }
            }

            return true;

        } else {
            return false;
        }
    }

    private void updateCounter() {
        if (counterLabel != null) {
            detachChild(counterLabel);
        }

        // Set games counter
        String text = (GameScreen.getInstance().getRoundIndex() + 1) + "/" + "10";

        counterLabel = new TextMesh(
                0,
                0,
                Fonts.getInstance().fontScoreBold,
                text,
                ActivityGame.getInstance().getBufferManager());

        counterLabel.setScale(0.8f);

        counterLabel.setPosition(
                panelBackground.getWidthScaled() - counterLabel.getWidthScaled(),
                0);

        attachChild(counterLabel);
    }

    private void updateCategoryText() {
        if (categoryLabel != null) {
            detachChild(categoryLabel);
        }

        categoryLabel = new TextMesh(
                0,
                0,
                Fonts.getInstance().fontScoreBold,
                LanguageManager.toUpperGerman(category),
                ActivityGame.getInstance().getBufferManager());

        categoryLabel.setPosition(0.5f * tipBackground.getWidthScaled() - 0.5f * categoryLabel.getWidthScaled(), tipBackground.getY() + 0.5f * tipBackground.getHeightScaled() - 0.5f * categoryLabel.getHeightScaled());

        attachChild(categoryLabel);
    }

    private void resetCursor() {
        // Zeroed first, so afterwards unflippedCount is just the number of letters cleared.
        unflippedCount = 0;
        cursorIndex = 0;
        unflipAll();
    }

    private void moveCursorToNextUnsolved(boolean rotate) {
        // Move cursor to the next unsolved tile
        cursorIndex = -1;
        for (int row = 0; row < 4 && cursorIndex == -1; row++) {
            for (int col = 0; col < 14 && cursorIndex == -1; col++) {
                if (tiles[row][col].guessed == false && tiles[row][col].submitted == false) {
                    if (alphabet.containsEither(tiles[row][col].hint)) {
                        cursorIndex = row * 14 + col;
                    }
                }
            }
        }

        // Actually reposition cursor
        if (cursorIndex != -1 && !rotate) {
            cursor.setCenter(getCurrentTile().getX() + 0.5f * getCurrentTile().getWidthScaled(),
                    getCurrentTile().getY() + 0.5f * getCurrentTile().getHeightScaled());
        }
    }

    private void updateScoreDisplay(boolean force) {
        // First time visible ?
        if (displayedScore == -1) {
            displayedScore = 0;
            force = true;
        }

        // Score changed ?
        if (displayedScore != targetScore) {
            // Mark score as animating
            GameScreen.getInstance().acquireKeyFlag(16);
            // Compute step size
            int delta = targetScore - displayedScore;
            // Step is a tenth of the gap, at least 1, so the count covers most of the distance
            // quickly and then crawls. From 0 to 1000 the first step is 100, bumped to 101 below.
            // Once the gap is under 20 the step is 1.
            int steps = Math.max(1, ((Math.abs(delta)) / 10));

            // Avoid a step that is a multiple of ten
            if (steps % 10 == 0)
                steps++;

            // Process increment
            displayedScore = displayedScore + (int) (Math.signum(delta) * steps);
            int remaining = (targetScore - displayedScore);
            // Snap to target when reached or overshot
            if ((remaining == 0) || (Math.signum(delta) != Math.signum(remaining))) {
                displayedScore = targetScore;
                // Clear the animation flag
                GameScreen.getInstance().releaseKeyFlag(16, false);
            }
        } else if (force == false) {
            // Unchanged and not forced: the existing labels are kept rather than rebuilt every
            // frame.
            return;
        }

        // Destroy old label
        if (scoreLabel != null) {
            detachChild(scoreLabel);
            detachChild(scoreShadow);
        }

        // Create finished label
        scoreLabel = new TextMesh(
                0,
                0,
                Fonts.getInstance().fontScoreBold,
                "" + displayedScore,
                ActivityGame.getInstance().getBufferManager());

        scoreLabel.setPosition(
                panelBackground.getWidthScaled() - scoreLabel.getWidthScaled(),
                tipBackground.getY() + tipBackground.getHeightScaled());

        jackpotIcon.setPosition(
                scoreLabel.getX() - jackpotIcon.getWidthScaled() - 5,
                scoreLabel.getY() - Math.abs(jackpotIcon.getHeight() - scoreLabel.getHeight()) /
                        2.0F);


        scoreShadow = new TextMesh(
                0,
                0,
                Fonts.getInstance().fontScoreBold,
                "" + displayedScore,
                ActivityGame.getInstance().getBufferManager());

        scoreShadow.setPosition(
                scoreLabel.getX() + 2,
                scoreLabel.getY() + 2);

        scoreShadow.setColor(Colors.SHADOW);
        // The shadow is attached before the label and offset by 2,2, so the label is drawn over
        // it.
        attachChild(scoreShadow);
        attachChild(scoreLabel);
    }

    private void addChildren() {
        attachChild(panelBackground);

        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 14; y++) {
                // Skips the -1 corners, so they are neither drawn nor touchable.
                if (tileStates[x][y] >= 0) {
                    attachChild(tiles[x][y]);
                    addTouchArea(tiles[x][y]);
                }
            }
        }

        // The tip strip is stretched to the board width and placed directly below it.
        // updateCategoryText and the score label read its position, so this must come before them.
        tipBackground.setWidth(panelBackground.getWidthScaled());
        tipBackground.setPosition(panelBackground.getX(), panelBackground.getHeightScaled() + panelBackground.getY());

        attachChild(tipBackground);
        attachChild(jackpotIcon);

        updateCategoryText();
        updateCounter();

        // Add cursor
        attachChild(cursor);

        // Cursor is attached after the tiles so it is drawn above them.
        setPressBindingEnabled(true);
        setHoldBindingEnabled(true);
    }

    /**
     * Clears typed letters from tiles not yet shown and counts each one back into unflippedCount.
     */
    private void unflipAll() {
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 14; y++) {
                if (tiles[x][y].guessed && !tiles[x][y].submitted) {
                    tiles[x][y].guessed = false;
                    tiles[x][y].setFrame(0);
                    tiles[x][y].guess = " ";
                    tiles[x][y].clearGuess();
                    unflippedCount++;
                }
            }
        }
    }

    // Collect the typed solution and submit it
    private void submitSolution() {
        // Shown tiles give their answer letter and open tiles the typed one, in the panel's
        // row-major order. That lets the joined string be compared with answer.
        String guess = "";
        // Join strings
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 14; y++) {
                if (tiles[x][y].submitted) {
                    guess += tiles[x][y].hint;
                } else if (alphabet.containsEither(tiles[x][y].hint)) {
                    guess += tiles[x][y].guess;
                }
            }
        }

        // Submit the guess
        GameScreen.getInstance().
                submitSolveGuess(GameScreen.getInstance().
                                getCurrentPlayer().getId(),
                        alphabet.filterValid(guess));
    }

    /**
     * Order: typed letters are cleared, unshown letter tiles are marked, then every unshown
     * non-blank tile is queued for FINAL_FLIP.
     */
    private void completePuzzle() {
        // Unflip all tiles
        unflipAll();

        // Reveal tiles that are unknown
        revealKnownTiles();

        queueVisibleTiles();

        // Restart applause sound
        if (ActivityGame.getInstance().gameSettings.isSoundEnabled()) {
            // seekTo(0) restarts the applause from the beginning even if it is still playing.
            GameScreen.getInstance().applauseSound.seekTo(0);
            GameScreen.getInstance().applauseSound.play();
        }

        // Start final flip
        if (state != PanelState.FINAL_FLIP) {
            setState(PanelState.FINAL_FLIP);
        }

        // Successfully guessed
        guessedLetters = answer;
    }

    private void queueTileReveal(int x, int y) {
        tiles[x][y].markWrong();
        flipQueue.add(tiles[x][y]);
    }

    private void queueVisibleTiles() {
        // Queue visible tiles for flipping
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 14; y++) {
                if (!tiles[x][y].submitted && !tiles[x][y].answer.equals(" ")) {
                    queueTileReveal(x, y);
                }
            }
        }
    }

    // Get panel's answer
    public String getAnswer() {
        return answer;
    }

    // Get current state
    public PanelState getState() {
        return state;
    }

    public float getBackgroundWidth() {
        return panelBackground.getWidth();
    }

    public float getScaledBackgroundWidth() {
        return getBackgroundWidth() * getScaleX();
    }

    public void hideCursor() {
        if (cursor != null) {
            cursor.fadeOut();
        }
    }

    // Give player more points
    public int addTargetScore(int diff) {
        targetScore = targetScore + diff;
        return targetScore;
    }

    public void attachPuzzle(app.data.PuzzlePanel puzzle) {
        setPuzzle(puzzle);
        addChildren();
    }

    // Set panel
    public void setPuzzle(app.data.PuzzlePanel puzzle) {
        currentPuzzle = puzzle;
        alphabet = LanguageManager.getInstance().
                getLanguage(currentPuzzle.getLanguage());
        currentPanel = alphabet.prepare(currentPuzzle.getPanel());

        category = currentPuzzle.getHint();

        updateCategoryIcon();

        resetPanel();
    }

    // Reset panel
    public void resetPanel() {
        // Queue tiles that are not idle and clear queue first
        flipQueue.clear();
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 14; col++) {
                if (!tiles[row][col].isIdle()) {
                    flipQueue.add(tiles[row][col]);
                }
            }
        }

        // Not completed yet
        completed = false;
        // No letters guessed yet
        guessedLetters = "";
        // Reset lighting timer
        elapsedTime = 0;
        // Set target score
        targetScore = 1000;

        // Set to initial state
        if (state != PanelState.SETTING_BLANK) {
            setState(PanelState.SETTING_BLANK);
        }

        cursorIndex = 0;
    }

    // Load from save game
    public void restoreState(PanelSetting setting) {
        DatabaseHelper dbHelper = new DatabaseHelper(ActivityGame.getInstance());
        SQLiteDatabase dbReadable = dbHelper.getReadableDatabase();
        currentPuzzle = PanelDao.getPanel(setting.getPanelId(), dbReadable);

        // Closed right after the single read; only the loaded puzzle object is used afterwards.
        dbReadable.close();

        alphabet = LanguageManager.getInstance().
                getLanguage(currentPuzzle.getLanguage());

        updateCategoryIcon();

        currentPanel = alphabet.prepare(currentPuzzle.getPanel());
        answer = alphabet.filterValid(currentPanel);
        category = currentPuzzle.getHint();

        updateCategoryText();

        // Shown without counting up, because displayed and target scores start equal.
        displayedScore = setting.getJackpot();
        targetScore = displayedScore;

        updateScoreDisplay(true);
        updateCounter();

        guessedLetters = setting.getUsedLetters();

        // Clean puzzle
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 14; y++) {
                tiles[x][y].reset();
            }
        }

        loadPanelText();

        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 14; y++) {
                // Letters already guessed and characters outside the alphabet are shown outright.
                // Other non-blank tiles go through checkAnswer.
                if (guessedLetters.contains(tiles[x][y].hint) ||
                        !alphabet.containsEither(tiles[x][y].hint)) {

                    tiles[x][y].submit();
                } else {
                    if (!tiles[x][y].hint.equals(" ")) {
                        tiles[x][y].checkAnswer();
                    }
                }
            }
        }

        completed = false;

        flipQueue = new ArrayList();
        state = PanelState.NORMAL;

        cursorIndex = 0;
        pendingLetter = " ";

        remainingLetters = countUnsolvedLetters();
        unflippedCount = 0;

        elapsedTime = 0;
        // Cursor stays invisible until solving starts.
        cursor.setAlpha(0);
    }

    public void resetSolution() {
        resetCursor();
        state = PanelState.NORMAL;
        elapsedTime = 0;
    }

    @Override
    public boolean onAreaTouched(TouchEvent event, float helperX,
                                 float helperY) {
        // Only the first area containing the point gets the event, in the order the tiles were
        // added, row by row.
        for (TouchArea area : touchAreas) {
            if (area.contains(event.getX(), event.getY())) {
                return area.onAreaTouched(event, helperX, helperY);
            }
        }

        return false;
    }

    public void setCursorIndex(int index) {
        // 56 is 4 rows × 14 columns; out-of-range indices are ignored. The cursor only moves while
        // the panel is being solved.
        if (index >= 0 && index < 56) {
            cursorIndex = index;
            if (state == PanelState.BEING_SOLVED) {
                cursor.setCenter(getCurrentTile().getX() + 0.5f * getCurrentTile().getWidthScaled(),
                        getCurrentTile().getY() + 0.5f * getCurrentTile().getHeightScaled());
            }
        }
    }

    public void onPanelTap() {
        if (state != PanelState.BEING_SOLVED) {
            // Interrupt flipping process
            if (state == PanelState.FLIPPING_LETTERS) {
                // Show all tiles
                for (int index = 0; index < flipQueue.size(); index++) {
                    ((WordSlot) flipQueue.get(index)).submit();
                }
            }

            // Exit fail state
            if (state == PanelState.SOLUTION_FAIL) {
                resetSolution();
            }

            // Solve puzzle
            if (remainingLetters == 0) {
                submitSolution();
                return;
            }

            state = PanelState.BEING_SOLVED;
        }

        // Recounted on every tap, so it matches the tiles actually open.
        unflippedCount = countUnflipped();
        moveCursorToNextUnsolved(true);
        cursor.setPosition(getCurrentTile().getX() + 0.5f * getCurrentTile().getWidthScaled(),
                getCurrentTile().getY() + 0.5f * getCurrentTile().getHeightScaled());
    }

    public void setState(PanelState state) {
        this.state = state;
    }

    public void showCursor() {
        if (cursor != null) {
            cursor.fadeIn();
        }
    }

    /**
     * Returns true only for an exact match with answer. An empty guess returns false and changes
     * nothing.
     */
    public boolean tryGuess(String guess) {
        String currentAnswer = getAnswer();

        if (guess.length() > 0) {
            if (guess.equals(currentAnswer)) {
                completePuzzle();
                return true;
            } else {
                // Clear flip queue
                flipQueue.clear();

                // letterIndex counts every alphabet tile in row-major order, shown or not. So
                // guess must hold one character per letter tile, at the answer's positions. A
                // shorter guess makes substring throw once an empty tile needs a character.
                int letterIndex = 0;

                for (int x = 0; x < 4; x++) {
                    for (int y = 0; y < 14; y++) {
                        if (alphabet.containsEither(tiles[x][y].hint)) {
                            // Needs to type letter
                            if (!tiles[x][y].submitted) {
                                // Fill tiles the player left empty
                                if (!tiles[x][y].guessed) {
                                    tiles[x][y].tryGuess(
                                            guess.substring(letterIndex, letterIndex + 1));
                                }
                                // Every unshown letter tile displays its result, whether it was
                                // typed or filled from guess.
                                tiles[x][y].showSolved();
                            }
                            // Move to next letter even when tile's solved
                            letterIndex++;
                        }
                    }
                }

                elapsedTime = 0;
                setState(PanelState.SOLUTION_FAIL);
            }
        }

        return false;
    }

    // Check letters
    public int applyLetter(String letter) {
        int count = countLetterOccurrences(letter);
        if (count != -1) {
            guessedLetters += letter;
        }

        if (count > 0) {
            setPendingLetter(letter);
            remainingLetters -= count;
        }

        return count;
    }

    /**
     * Overwriting an already typed tile leaves unflippedCount unchanged; filling an empty one
     * decrements it. The cursor advances only while open tiles remain; at 0 the BEING_SOLVED state
     * submits.
     */
    public void handleLetter(String letter) {
        if (getCurrentTile().guessed) {
            if (getCurrentTile().tryGuess(letter)) {
                if (unflippedCount > 0) {
                    moveCursorToNextUnsolved(false);
                }
            }
        } else if (getCurrentTile().tryGuess(letter) && --unflippedCount > 0) {
            moveCursorToNextUnsolved(false);
        }
    }

    // Check if answer has unguessed letters
    public Boolean hasUnguessedLetters() {
        String currentAnswer = getAnswer();
        String[] remaining = alphabet.getConsonants().split("");

        for (String letter : remaining) {
            if (currentAnswer.contains(letter) && !guessedLetters.contains(letter)) {
                return true;
            }
        }
        return false;
    }

    // Whether any touch area contains the point
    @Override
    public boolean contains(float x, float y) {
        for (TouchArea area : touchAreas) {
            if (area.contains(x, y)) {
                return true;
            }
        }

        return false;
    }

    // Update category icon
    public void updateCategoryIcon() {
        if (categoryIcon != null) {
            detachChild(categoryIcon);
        }

        // The bitmap id comes from alphabet.getFlag(), so alphabet must be set before this runs.
        categoryIcon = new Sprite(0, 0,
                ImageCache.getInstance().
                        getBitmap(alphabet.getFlag()), ActivityGame.getInstance().getBufferManager());

        categoryIcon.setScale(0.8f);
        categoryIcon.setPosition(0, 0);

        this.attachChild(categoryIcon);
    }

    // Count unsolved letters
    public int countUnsolvedLetters() {
        int count = 0;
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 14; y++) {
                if (!tiles[x][y].submitted && alphabet.containsEither(tiles[x][y].hint)) {
                    count++;
                }
            }
        }

        return count;
    }

    // Move cursor back to nearest found guess
    public void moveCursorBack() {
        int index = cursorIndex;
        WordSlot tile;
        boolean found = false;

        while (index >= 0 && !found) {
            tile = getTile(index);
            if (tile != null && tile.guessed) {
                tile.clearGuess();
                unflippedCount++;
                cursor.setCenter(tile.getX() + 0.5f * tile.getWidthScaled(),
                        tile.getY() + 0.5f * tile.getHeightScaled());
                cursorIndex = index;
                found = true;
            }

            index--;
        }
    }

    // Count letter occurrences
    public int countLetterOccurrences(String letter) {
        // An empty letter also returns -1, since every string contains "". After completePuzzle
        // every answer letter returns -1, because guessedLetters equals answer.
        if (guessedLetters.contains(letter)) {
            return -1;
        }

        int counter = 0;

        // Count all occurrences
        for (String currentLetter : answer.split("")) {
            if (letter.equals(currentLetter)) {
                counter++;
            }
        }

        return counter;
    }

    // Set pending letter
    public void setPendingLetter(String letter) {
        if (state != PanelState.LIGHTING_LETTERS) {
            setState(PanelState.LIGHTING_LETTERS);
        }
        pendingLetter = letter;
    }

    public PanelSetting saveState() {
        PanelSetting setting = new PanelSetting();
        setting.setUsedLetters(guessedLetters);
        setting.setJackpot(targetScore);

        // Without a loaded puzzle the panel id is left unset.
        if (currentPuzzle != null) {
            setting.setPanelId(currentPuzzle.getId());
        }

        return setting;
    }

    public WordSlot getTile(int index) {
        try {
            // index is row * 14 + col, the same numbering as slotIndex. Indices outside the grid
            // return null through the caught exception instead of throwing.
            return tiles[index / 14][index % 14];
        } catch (ArrayIndexOutOfBoundsException ex) {
            return null;
        }
    }

    // Get graphic's height
    public float getHeaderHeight() {
        return panelBackground.getHeight() + tipBackground.getHeight();
    }

    public float getScaledHeaderHeight() {
        return getHeaderHeight() * getScaleY();
    }

    public int getTargetScore() {
        return targetScore;
    }

    public WordState getAlphabet() {
        return alphabet;
    }

    public int countUnflipped() {
        int count = 0;
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 14; y++) {
                if (tiles[x][y].guessed == false && tiles[x][y].submitted == false) {
                    if (alphabet.containsEither(tiles[x][y].hint)) {
                        count++;
                    }
                }
            }
        }

        return count;
    }

    public WordSlot getCurrentTile() {
        try {
            return tiles[cursorIndex / 14][cursorIndex % 14];
        } catch (ArrayIndexOutOfBoundsException ex) {
            return null;
        }
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        super.onUpdate(pSecondsElapsed);

        updateScoreDisplay(false);

        switch (state) {
            // Lasts one frame: raises completed for outside code and returns to NORMAL.
            case WAITING_FOR_NEXT:
                completed = true;
                setState(PanelState.NORMAL);
                break;
            // Runs for one frame. It queues every tile holding the pending letter, appended to
            // whatever is already queued, then hands over to FLIPPING_LETTERS.
            case LIGHTING_LETTERS:
                // Look for tiles
                boolean found = false;

                for (int row = 0; row < 4; row++) {
                    for (int col = 0; col < 14; col++) {
                        // It's a hit!
                        if (pendingLetter.equals(tiles[row][col].hint)) {
                            queueTileReveal(row, col);
                            found = true;
                        }
                    }
                }

                if (found) {
                    // Play wink sound
                    if (ActivityGame.getInstance().gameSettings.isSoundEnabled()) {
                        GameScreen.getInstance().winkSound.play();
                    }
                }

                if (state != PanelState.FLIPPING_LETTERS) {
                    setState(PanelState.FLIPPING_LETTERS);
                }
                break;
            case FINAL_FLIP:
                // One tile every 0.1 s, five times faster than a letter reveal.
                if (elapsedTime > 0.1f) {
                    if (ActivityGame.getInstance().gameSettings.isSoundEnabled()) {
                        GameScreen.getInstance().flipSound.play();
                    }
                    ((WordSlot) flipQueue.get(0)).submit();
                    flipQueue.remove(0);
                    elapsedTime = 0;
                } else {
                    elapsedTime += pSecondsElapsed;
                }

                if (flipQueue.size() == 0) {
                    setState(PanelState.WAITING_FOR_NEXT);
                }
                break;
            case SOLUTION_FAIL:
                // The wrong solution stays visible for 2 s, then the typed letters are cleared.
                if (elapsedTime > 2) {
                    resetSolution();
                    break;
                }

                elapsedTime += pSecondsElapsed;
                break;
            case BEING_SOLVED:
                // Solving ends by itself once every open tile has a typed letter.
                if (unflippedCount == 0) {
                    submitSolution();
                }
                break;
            case FLIPPING_LETTERS:
                // One tile per 0.5 s. The size check after the flip lets the state end in the same
                // frame the last tile turns.
                if (elapsedTime > 0.5f) {
                    if (ActivityGame.getInstance().gameSettings.isSoundEnabled()) {
                        GameScreen.getInstance().flipSound.play();
                    }
                    ((WordSlot) flipQueue.get(0)).submit();
                    flipQueue.remove(0);
                    elapsedTime = 0;
                } else {
                    elapsedTime += pSecondsElapsed;
                }

                if (flipQueue.size() == 0) {
                    setState(PanelState.NORMAL);
                }
                break;
            case SETTING_NEW:
                // The tiny threshold only needs one frame to pass. elapsedTime is reset after each
                // flip, so a tile turns every second frame.
                if (elapsedTime > 0.00001f) {
                    if (flipQueue.size() > 0) {
                        // Blank tiles are dropped without sound or flip.
                        if (!((WordSlot) flipQueue.get(0)).answer.equals(" ")) {
                            if (ActivityGame.getInstance().gameSettings.isSoundEnabled()) {
                                GameScreen.getInstance().flipSound.play();
                            }
                            ((WordSlot) flipQueue.get(0)).checkAnswer();
                        }
                        flipQueue.remove(0);
                        elapsedTime = 0;
                    }

                    if (flipQueue.size() == 0) {
                        elapsedTime = 0;
                        setState(PanelState.NORMAL);
                    }
                } else {
                    elapsedTime += pSecondsElapsed;
                }
                break;
            case SETTING_BLANK:
                // elapsedTime is added here rather than reset, so after the first frame one tile
                // is cleared every frame.
                if (elapsedTime > 0.00001f) {
                    if (flipQueue.size() > 0) {
                        if (ActivityGame.getInstance().gameSettings.isSoundEnabled()) {
                            GameScreen.getInstance().flipSound.play();
                        }
                        ((WordSlot) flipQueue.get(0)).cancelEdit();
                        flipQueue.remove(0);
                        elapsedTime += pSecondsElapsed;
                    } else {
                        // New text is loaded only after all old tiles are blanked. Until this
                        // point answer and the tiles still hold the previous puzzle.
                        answer = alphabet.filterValid(currentPanel);

                        // Clean panel
                        for (int x = 0; x < 4; x++) {
                            for (int y = 0; y < 14; y++) {
                                tiles[x][y].reset();
                            }
                        }

                        if (!loadPanelText()) {
                            Log2.logInfo("ActivityGame", "SpritePanel::onManagedUpdate() - Panel can NOT be loaded");
                            Log2.logInfo("ActivityGame", "SpritePanel::onManagedUpdate() - State: \"" + state + "\"");
                            Log2.logInfo("ActivityGame", "SpritePanel::onManagedUpdate() - mCurrentPanel: \"" + currentPanel + "\"");
                        }

                        // Initialize unsolved letter counter
                        remainingLetters = countUnsolvedLetters();

                        // Update category
                        updateCategoryText();
                        updateCounter();

                        // Prepare flip queue
                        flipQueue.clear();
                        // Only non-blank tiles are queued for the SETTING_NEW reveal.
                        for (int row = 0; row < 4; row++) {
                            for (int col = 0; col < 14; col++) {
                                if (!tiles[row][col].answer.equals(" "))
                                    flipQueue.add(tiles[row][col]);
                            }
                        }

                        setState(PanelState.SETTING_NEW);
                        elapsedTime = 0;
                    }
                } else {
                    elapsedTime += pSecondsElapsed;
                }
                break;
        }
    }

    public enum PanelState {
        SETTING_BLANK,
        SETTING_NEW,
        NORMAL,
        LIGHTING_LETTERS,
        FLIPPING_LETTERS,
        BEING_SOLVED,
        SOLUTION_FAIL,
        FINAL_FLIP,
        WAITING_FOR_NEXT
    }

    public String getCurrentPanel() {
        return currentPanel;
    }
}
