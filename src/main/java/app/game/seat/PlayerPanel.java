/*
 * Draws one player's seat: an avatar with a smoke halo, the player's name, a score strip with two
 * animated counters, and the stack of pieces the player holds. GameScreen drives it from outside.
 * highlight scales the current player's panel up and the others down. relayout moves the owner's
 * cards into a fanned stack and flings away pieces the owner no longer holds. setRightMarked and
 * setWrongMarked make one stacked piece pulse. Each onUpdate steps the shown numbers toward the
 * owner's values while holding this seat's key flag on GameScreen.
 */
package app.game.seat;

import android.opengl.GLES20;

import app.cards.DoubleLetterWedge;
import app.cards.Wedge;
import app.cards.WildcardWedge;
import app.game.ActionDispatcher;
import app.game.Fonts;
import app.game.GameScreen;
import app.game.ImageCache;
import app.game.PixelBitmap;
import app.game.Player;
import app.game.ResultPoller;
import app.game.SpriteCross;
import com.pelrilix.obnonor.R;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import obnonor.ActivityGame;
import atlas.BitmapAtlas;
import core.TouchArea;
import gl.texture.TextureRegion;
import input.TouchEvent;
import modifier.ColorModifier;
import modifier.DelayAction;
import modifier.EntityModifier;
import modifier.Fade;
import modifier.MoveXModifier;
import modifier.MoveYModifier;
import modifier.ParallelModifier;
import modifier.Sequence;
import action.Repeat;
import action.RotateAction;
import action.ScaleToAction;
import app.text.TextMesh;
import node.GameNode;
import node.Node;
import options.TextureOptions;
import pixel.PixelFormat;
import region.RegionFactory;
import sound.Sound;
import sound.SoundLoader;
import sprite.Sprite;

public class PlayerPanel extends GameNode implements TouchArea {
    private Sprite background;
    private Sprite scoreBackground;
    private Sprite avatarImage;
    private Sprite avatarSmoke;
    private WheelScene board;
    private PlayerArea playerArea;
    private SpriteCross nameLabel;
    private TextMesh scoreLabel;
    /**
     * Value currently drawn in scoreLabel; onUpdate steps it toward owner.getScore() instead of
     * jumping there.
     */
    private int displayedScore = 0;
    private TextMesh countLabel;
    /**
     * Value currently drawn in countLabel; onUpdate steps it toward owner.getTotal() the same way
     * as the score.
     */
    private int displayedCount = 0;
    private TextMesh deltaLabel;
    private Player owner;
    /**
     * Set once by showFinishEffect; after that, highlight returns at once, so a finished panel
     * stays at rest scale.
     */
    private boolean finished = false;
    /**
     * Selects the bit 1 << seatIndex in GameScreen's key flags; seat 2, for example, uses the bit
     * value 4.
     */
    private int seatIndex = 0;
    private ActivityGame game = ActivityGame.getInstance();
    /**
     * Scale of a panel whose owner is not the current player; highlight switches between this and
     * fullScale.
     */
    private final float restScale = 0.6f;
    private final float fullScale = 1.0f;
    /**
     * Toggled through setRightMarked and setWrongMarked; onAreaTouched reads both, checking
     * wrongMarked first.
     */
    private boolean rightMarked = false;
    private boolean wrongMarked = false;
    private Sound flySound;
    private Sound stampSound;
    private ResignedBadge finishEffect;
    private Random random = new Random();

    public PlayerPanel(int seat, Player owner, PlayerArea playerArea) {
        this.owner = owner;
        seatIndex = seat;
        this.playerArea = playerArea;
        this.board = GameScreen.getInstance().getWheel();
        avatarSmoke = new Sprite(0,
                0,
                ImageCache.getInstance().getBitmap(
                        R.drawable.avatar_smoke),
                game.getBufferManager());
        avatarSmoke.setScaleCenter(avatarSmoke.getWidth() / 2,
                avatarSmoke.getHeight() / 2);
        avatarSmoke.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        avatarSmoke.setScale(1.15f);
        avatarSmoke.setAlpha(0.7f);
        background = new Sprite(0, 0,
                ImageCache.getInstance().getBitmap(
                        R.drawable.avatar_background), game.getBufferManager());
        background.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // An owner with its own avatar bitmap has it uploaded into a texture atlas of exactly that
        // size and drawn at 96 by 96. Without one, a ResultPoller owner gets the remote
        // placeholder and any other owner gets the default picture.
        if (owner.getAvatar() != null) {
            PixelBitmap remoteAvatar = new PixelBitmap(owner.getAvatar());
            BitmapAtlas renderTexture = new BitmapAtlas(game.getTextureManager(), owner
                    .getAvatar().getWidth(), owner.getAvatar().getHeight(),
                    PixelFormat.RGBA_8888, TextureOptions.DEFAULT);
            renderTexture.addSource(remoteAvatar, 0, 0);
            renderTexture.load();
            final TextureRegion remoteAvatarBitmap = RegionFactory.create(renderTexture, remoteAvatar, 0, 0);
            avatarImage = new Sprite(18, 17, 96, 96, remoteAvatarBitmap, game.getBufferManager());
        } else if (owner instanceof ResultPoller) {
            avatarImage = new Sprite(18, 17, 96, 96, ImageCache.getInstance()
                    .getBitmap(R.drawable.avatar_remote), game.getBufferManager());
        } else {
            avatarImage = new Sprite(18, 17, 96, 96, ImageCache.getInstance()
                    .getBitmap(R.drawable.avatar_default), game.getBufferManager());
        }
        avatarImage.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        scoreBackground = new Sprite(0, 0, ImageCache.getInstance().getBitmap(
                R.drawable.stats_score_background), game.getBufferManager());
        // The score strip sits directly under the background and is centred across it, which is
        // why getHeight adds the two heights.
        scoreBackground.setPosition(
                (background.getWidth() - scoreBackground.getWidth()) / 2,
                background.getHeight());
        scoreBackground.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        nameLabel = new SpriteCross(0, 0, Fonts.getInstance().fontHeadline,
                owner.getName(), game.getBufferManager(),
                2);
        // The label's getWidth feeds the Y offset and its getHeight the X centring, and the scale
        // centre is given in the same swapped order.
        nameLabel.setY(background.getHeight() - 16 - nameLabel.getWidth() / 2);
        nameLabel.setX((background.getWidth() - nameLabel.getHeight()) / 2);
        nameLabel.setScaleCenter(nameLabel.getHeight() / 2,
                nameLabel.getWidth() / 2);
        nameLabel.setBlendMode(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Both counters start at the owner's current values, so a fresh panel shows no counting
        // animation.
        displayedScore = owner.getScore();
        scoreLabel = new TextMesh(
                0,
                0,
                Fonts.getInstance().fontSmallText,
                "               ", game.getBufferManager());
        scoreLabel.setText("" + displayedScore);
        scoreLabel.setX((background.getWidth() - scoreLabel.getWidth()) / 2);
        // The label is centred on the point 0.288 of scoreBackground's getHeight() past its getY();
        // countLabel uses 0.7796. For a height of 100 the points are 28.8 and 77.96.
        scoreLabel.setY(scoreBackground.getY() + scoreBackground.getHeight()
                * 0.288f - scoreLabel.getHeight() / 2);
        scoreLabel.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        displayedCount = owner.getTotal();
        countLabel = new TextMesh(
                0,
                0,
                Fonts.getInstance().fontBlack,
                "               ", game.getBufferManager());
        countLabel.setText("" + displayedCount);
        countLabel.setX((background.getWidth() - countLabel.getWidth()) / 2);
        countLabel.setY(scoreBackground.getY() + scoreBackground.getHeight());
        countLabel.setY(scoreBackground.getY() + scoreBackground.getHeight()
                * 0.7796f - countLabel.getHeight() / 2);
        countLabel.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // deltaLabel starts fully transparent and slightly enlarged; showScoreDelta gives it text,
        // colour and position before fading it in.
        deltaLabel = new TextMesh(
                0,
                scoreBackground.getY() + scoreBackground.getHeight(),
                Fonts.getInstance().fontTondu,
                "                     ",
                game.getBufferManager());
        deltaLabel.setText("0");
        deltaLabel.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        deltaLabel.setAlpha(0);
        deltaLabel.setScale(1.2f);
        attachChild(avatarSmoke);
        attachChild(avatarImage);
        attachChild(background);
        attachChild(scoreBackground);
        attachChild(nameLabel);
        attachChild(scoreLabel);
        attachChild(deltaLabel);
        attachChild(countLabel);
        // Scaling about the background's centre keeps the panel centred while highlight moves it
        // between 0.6 and 1.0.
        setScaleCenter(background.getWidth() / 2, background.getHeight() / 2);
        // The current player's panel grows to full size through highlight; every other panel is
        // set straight to rest scale.
        if (owner != GameScreen.getInstance().getCurrentPlayer()) {
            setScale(restScale);
            setAlpha(1.0f);
        } else {
            highlight(true);
        }
        // If either asset fails to load, the exception is only printed and that sound field stays
        // null.
        try {
            flySound = SoundLoader.createFromAsset(game.getSoundManager(), game,
                    "sounds/flyingaway.ogg");
            stampSound = SoundLoader.createFromAsset(game.getSoundManager(), game, "sounds/stamp.ogg");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one stacked piece to its slot for pieceIndex, the same slot relayout computes. For
     * index 3 the slot is x -26 and y -34; each further index moves it 2 lower in x and 2 higher
     * in y.
     */
    private void applyPieceMotion(boolean barrier, Wedge piece, int pieceIndex) {
        float targetX = -20 + -2 * pieceIndex;
        float targetY = -40 + 2 * pieceIndex;
        float angle;
        // The resting tilt depends on which half the current angle lies in: an angle of 30 turns
        // back to -7, while 300 turns forward to 355.
        if (piece.getAngle() < 180.0f) {
            angle = -7.0f;
        } else {
            angle = 355;
        }
        EntityModifier action;
        if (barrier) // Move into place, then keep pulsing and blinking.
        {
            // The tint dims every channel from 1 to 0.6 and back, one unit each way, and that
            // colour cycle repeats. Alongside it the piece turns a further 10 degrees and grows
            // from 0.7 to 1.
            Repeat flashPiece = new Repeat(
                    new Sequence(new ColorModifier(1, 1, 0.6f, 1, 0.6f, 1, 0.6f),
                            new ColorModifier(1, 0.6f, 1,
                                    0.6f, 1, 0.6f, 1)));
            ParallelModifier blinkAnimation = new ParallelModifier(new RotateAction(1f,
                    angle, angle + 10), new ScaleToAction(1f, 0.7f, 1f),
                    flashPiece);
            // Any running motion is dropped first, so the new modifiers do not compete with an
            // earlier move or blink on the same piece.
            piece.clearModifiers();
            // During the 1-unit move the piece also scales to 0.7, rotates to the chosen tilt and
            // tints back to 1,1,1; only then does the blink start.
            action = new Sequence(
                    new ParallelModifier(
                            new MoveYModifier(1f, piece
                                    .getY(), targetY),
                            new MoveXModifier(1f, piece
                                    .getX(), targetX),
                            new ScaleToAction(1f,
                                    piece.getScaleX(), 0.7f),
                            new RotateAction(1f,
                                    piece.getAngle(), angle),
                            new ColorModifier(1f,
                                    piece.getRed(), 1,
                                    piece.getGreen(), 1,
                                    piece.getBlue(), 1)),
                    blinkAnimation);
        } else // Move into place.
        {
            piece.clearModifiers();
            action = new ParallelModifier(new RotateAction(1f, piece
                    .getAngle(), angle), new ScaleToAction(1f, piece
                    .getScaleX(), 0.7f), new MoveYModifier(1f, piece
                    .getY(), targetY), new MoveXModifier(1f, piece
                    .getX(), targetX), new ColorModifier(1f, piece
                    .getRed(), 1, piece.getGreen(), 1, piece.getBlue(), 1));
        }
        piece.registerModifier(action);
    }

    /**
     * Only the current player's panel passes its getRed(), getGreen(), getBlue(), read after
     * super.setColor, to the board arrow.
     */
    @Override
    public void setColor(float red, float green, float blue) {
        super.setColor(red, green, blue);
        background.setColor(red, green, blue);
        if (owner == GameScreen.getInstance().getCurrentPlayer()) {
            GameScreen.getInstance().getWheel().updateArrow(getRed(), getGreen(), getBlue());
        }
    }

    @Override
    public boolean onAreaTouched(TouchEvent event, float x, float y) {
        // Only a press on a panel whose owner is an ActionDispatcher reports anything. A wrong
        // mark sends onBonusResult and takes precedence over a right mark, which sends
        // onSpinResult. Returning true consumes the touch; any other event is passed on.
        if (event.isDown()) {
            if (wrongMarked && owner instanceof ActionDispatcher) {
                GameScreen.getInstance().onBonusResult(owner.getId(),
                        true);
                return true;
            } else if (rightMarked && owner instanceof ActionDispatcher) {
                GameScreen.getInstance().onSpinResult(owner.getId(),
                        true);
                return true;
            }
        }
        return false;
    }

    /**
     * Background plus the score strip hung below it; the piece stack and deltaLabel are not
     * counted.
     */
    public float getHeight() {
        return background.getHeight() + scoreBackground.getHeight();
    }

    public float getWidth() {
        return background.getWidth();
    }

    /**
     * Ignored once finished. Both branches fade the panel's alpha to 1 over 0.3 and resize it over
     * 1 unit. Turning on grows the smoke to 1.3 at alpha 0.55; turning off returns it to the
     * constructor's 1.15 and 0.7. A z-index of 1 or -1 orders this panel against its siblings, and
     * turning on also recolours the board arrow with this panel's colour.
     */
    public void highlight(boolean on) {
        if (finished) {
            return;
        }
        // Only the smoke's old modifiers are cleared; the panel's own scale and fade modifiers are
        // added alongside any that are still running.
        avatarSmoke.clearModifiers();
        if (on) {
            registerModifier(new ScaleToAction(1, getScaleX(), fullScale));
            registerModifier(new Fade(.3f, getAlpha(), 1));
            avatarSmoke.registerModifier(new ParallelModifier(new ScaleToAction(.7f,
                    avatarSmoke.getScaleX(), 1.3f), new Fade(.7f,
                    avatarSmoke.getAlpha(), .55f)));
            setZIndex(1);
            GameScreen.getInstance().getWheel().updateArrow(getRed(), getGreen(), getBlue());
        } else {
            registerModifier(new ScaleToAction(1, getScaleX(), restScale));
            registerModifier(new Fade(.3f, getAlpha(), 1));
            avatarSmoke.registerModifier(new ParallelModifier(new ScaleToAction(.7f,
                    avatarSmoke.getScaleX(), 1.15f), new Fade(.7f,
                    avatarSmoke.getAlpha(), .7f)));
            setZIndex(-1);
        }
    }

    /**
     * Passing the flag it already has returns early, so the piece's blink is not restarted. The
     * search runs from the end of the owner's cards and stops at the first DoubleLetterWedge, so
     * only the last one in the list animates. With none present, only the flag changes.
     */
    public void setRightMarked(boolean flag) {
        if (rightMarked == flag) {
            return;
        }
        rightMarked = flag; // Apply to the last double-letter piece.
        ArrayList<Wedge> cards = owner
                .getCards();
        // The list index i is passed on, so the piece heads for the same stack slot relayout would
        // give it.
        for (int i = cards.size() - 1; i >= 0; --i) {
            Wedge piece = cards.get(i);
            if (piece instanceof DoubleLetterWedge) {
                applyPieceMotion(flag, piece, i);
                break;
            }
        }
    }

    /**
     * Works like setRightMarked, but for the last WildcardWedge in the owner's cards.
     */
    public void setWrongMarked(boolean flag) {
        if (wrongMarked == flag) {
            return;
        }
        wrongMarked = flag; // Apply to the last wildcard piece.
        ArrayList<Wedge> cards = owner
                .getCards();
        for (int i = cards.size() - 1; i >= 0; --i) {
            Wedge piece = cards.get(i);
            if (piece instanceof WildcardWedge) {
                applyPieceMotion(flag, piece, i);
                break;
            }
        }
    }

    /**
     * A delta of 0 shows nothing. -5 is drawn as "-5" in red and 5 as "+5" in green.
     */
    public void showScoreDelta(int delta) {
        if (delta == 0) {
            return;
        }
        if (delta < 0) {
            deltaLabel.setText("" + delta);
            deltaLabel.setColor(1, 0.2f, 0.2f);
        } else {
            deltaLabel.setText("+" + delta);
            deltaLabel.setColor(0, 1, 0);
        }
        // The label is centred after setText, because its width depends on the new text.
        deltaLabel.setX((background.getWidth() - deltaLabel.getWidth()) / 2);
        // A gain starts 20 before scoreLabel's getY() and moves 20 onto it; a loss starts on it and
        // moves 20 past it. Timing: fade in over 0.2, a 0.4 DelayAction step, then the 1-unit move with
        // a fade-out over its last .5.
        deltaLabel.setY(scoreLabel.getY() + (delta < 0 ? 0 : -20));
        deltaLabel.registerModifier(new Sequence(new Fade(0.2f, 0, 1),
                new DelayAction(0.4f),
                new ParallelModifier(new MoveYModifier(1, deltaLabel.getY(),
                        deltaLabel.getY() + 20),
                        new Sequence(new DelayAction(.5f),
                                new Fade(.5f, 1, 0)))));
    }

    /**
     * Runs only once. highlight(false) is called before finished is set, because highlight returns
     * early on a finished panel; that call shrinks the panel to rest scale. The badge then fades
     * from 0 to 1 over 0.2, and the stamp sound plays only when sound is enabled.
     */
    public void showFinishEffect() {
        if (finished) {
            return;
        }
        highlight(false);
        finished = true;
        finishEffect = new ResignedBadge();
        finishEffect.setAlpha(0f);
        finishEffect.registerModifier(new Fade(0.2f, finishEffect.getAlpha(), 1));
        attachChild(finishEffect);
        if (ActivityGame.getInstance().gameSettings.isSoundEnabled()) {
            stampSound.play();
        }
    }

    /**
     * Pieces already in children only slide to their stack slot. A piece new to children is first re-expressed
     * from board values into this panel's scale, so it starts where it sat on the board, then
     * animates into the stack.
     */
    public void relayout() {
        // Card i gets slot x -20 - 2i and y -40 + 2i, with the same tilt rule as applyPieceMotion.
        for (int i = 0; i < owner.getCards().size(); ++i) {
            final Wedge piece = (Wedge) owner.getCards().get(i);
            float targetX = -20 + -2 * i;
            float targetY = -40 + 2 * i;
            float angle;
            ParallelModifier action;
            // A piece already attached here only moves and rotates; its scale and colour are left
            // as they are.
            if (children.contains(piece)) {
                if (piece.getAngle() < 180.0f) {
                    angle = -7.0f;
                } else {
                    angle = 355;
                }
                piece.clearModifiers();
                action = new ParallelModifier(new MoveYModifier(1f, piece.getY(),
                        targetY), new MoveXModifier(1f, piece.getX(), targetX),
                        new RotateAction(1f, piece.getAngle(), angle));
            } else {
                attachChild(piece);
                // Board values are divided by playerArea.getScaleX(). A board getScaleX() of 0.5 over a
                // playerArea getScaleX() of 0.25 gives a setScale of 2.
                piece.setY((board.getY() - playerArea.getY())
                        / playerArea.getScaleX());
                // X is the piece's board-local X scaled by the board, plus the board's X, minus
                // playerArea's X and this panel's X scaled by playerArea.
                piece.setX((board.getX() + piece.getX() * board.getScaleX()
                        - playerArea.getX() - getX() * playerArea.getScaleX())
                        / playerArea.getScaleX());
                piece.setScale(GameScreen.getInstance().getWheel()
                        .getScaleX()
                        / playerArea.getScaleX());
                // Adding the board's rotation gives the angle the piece visibly had; % 360 keeps
                // the sum under 360 when both are non-negative, so 300 plus 100 gives 40.
                piece.setAngle((piece.getAngle() + board.getAngle())
                        % 360);
                if (piece.getAngle() < 180.0f) {
                    angle = -7.0f;
                }
                else {
                	angle = 355;
                }
                piece.clearModifiers();
                // A piece that is new to the panel also shrinks to 0.7 and tints back to 1,1,1 on
                // its way into the stack.
                action = new ParallelModifier(new MoveYModifier(1f, piece.getY(),
                        targetY), new MoveXModifier(1f, piece.getX(), targetX),
                        new ScaleToAction(1f, piece.getScaleX(), 0.7f),
                        new RotateAction(1f, piece.getAngle(), angle),
                        new ColorModifier(1f, piece.getRed(), 1,
                                piece.getGreen(), 1, piece.getBlue(), 1));
            }
            piece.registerModifier(action);
        }
        // Pieces in children that are no longer among the owner's cards fly off once: setLocked(true)
        // stops a second launch. A later relayout calls detachChild on a locked piece only after its
        // trailing step has set setVisible(false).
        for (int i = children.size() - 1; i >= 0; --i) {
            Node node = children.get(i);
            if (!(node instanceof Wedge)) {
                continue;
            }
            final Wedge piece = (Wedge) node;
            if (!owner.getCards().contains(piece)) {
                if (piece.isLocked() == false) {
                    if (ActivityGame.getInstance().gameSettings.isSoundEnabled()) {
                        flySound.play();
                    }
                    piece.setLocked(true);
                    piece.clearModifiers();
                    // The piece spins a full turn and rises 800, each over its own random time of
                    // 0.7 to 1.7 units, so spin and rise may end apart. It then fades out over 3
                    // units and finally hides itself.
                    piece.registerModifier(new Sequence(new ParallelModifier(
                            new RotateAction(random.nextFloat() + .7f, piece
                                    .getAngle(), piece.getAngle() + 360),
                            new MoveYModifier(random.nextFloat() + .7f, piece
                                    .getY(), piece.getY() - 800)), new Fade(3f,
                            piece.getAlpha(), 0), new DelayAction(0.1f) {
                        @Override
                        protected void onStart(float deltaTime, Object node) {
                            // onStart forwards to onUpdate, so the piece is hidden on the step's
                            // first tick.
                            onUpdate(deltaTime, (Node) node);
                        }

                        @Override
                        protected void onUpdate(float deltaTime, Node node) {
                            if (piece.isVisible()) {
                                piece.setVisible(false);
                            }
                        }
                    }
                            ));
                } else if (!piece.isVisible()) {
                    detachChild(node);
                }
            }
        }
        sortChildren(false);
    }

    /**
     * Touches register only on the background frame, not on the score strip or the piece stack.
     */
    @Override
    public boolean contains(float x, float y) {
        return background.contains(x, y);
    }

    @Override
    public void setAlpha(float alpha) {
        // avatarSmoke and deltaLabel are left out, so the panel's alpha does not overwrite their
        // own Fade animations.
        super.setAlpha(alpha);
        background.setAlpha(alpha);
        avatarImage.setAlpha(alpha);
        scoreBackground.setAlpha(alpha);
        nameLabel.setAlpha(alpha);
        scoreLabel.setAlpha(alpha);
        countLabel.setAlpha(alpha);
        if (finishEffect != null) {
            finishEffect.setAlpha(alpha);
        }
    }

    @Override
    public void onUpdate(float deltaTime) {
        if (owner.getScore() != displayedScore) {
            // The seat's key flag is acquired on every counting update and released when the
            // counter reaches its target, with whether the value is above 0. The count below uses
            // the same bit.
            GameScreen.getInstance().acquireKeyFlag(1 << seatIndex);
            int delta = owner.getScore() - displayedScore;
            int step = Math.max(1, Math.abs(delta) / 10);
            if (step % 10 == 0) {
                step += 1;
            }
            displayedScore += Math.signum(delta) * step;
            int remaining = owner.getScore() - displayedScore;
            if (remaining == 0 || Math.signum(delta) != Math.signum(remaining)) {
                displayedScore = owner.getScore();
                GameScreen.getInstance().releaseKeyFlag(1 << seatIndex, displayedScore > 0);
            }
            scoreLabel.setText("" + displayedScore);
            scoreLabel.setX((background.getWidth() - scoreLabel.getWidth()) / 2);
        }
        if (owner.getTotal() != displayedCount) {
            GameScreen.getInstance().acquireKeyFlag(1 << seatIndex);
            int delta = owner.getTotal() - displayedCount;
            int step = Math.max(1, Math.abs(delta) / 10);
            if (step % 10 == 0) {
                step += 1;
            }
            displayedCount += Math.signum(delta) * step;
            int remaining = owner.getTotal() - displayedCount;
            if (remaining == 0 || Math.signum(delta) != Math.signum(remaining)) {
                displayedCount = owner.getTotal();
                GameScreen.getInstance().releaseKeyFlag(1 << seatIndex, displayedCount > 0);
            }
            countLabel.setText("" + displayedCount);
            countLabel.setX((background.getWidth() - countLabel.getWidth()) / 2);
        }
        // super.onUpdate runs last, after both counters have been stepped for this update.
        super.onUpdate(deltaTime);
    }
}
