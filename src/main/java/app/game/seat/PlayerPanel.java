package app.game.seat;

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

/**
 * One player's seat: avatar, name, score, count and the card pieces stacked beside it. Displayed
 * numbers count toward the owner's values frame by frame.
 */
public class PlayerPanel extends v3.a_2 implements x3.b_2 {
    private a4.a_2 background;
    private a4.a_2 scoreBackground;
    private a4.a_2 avatarImage;
    private a4.a_2 avatarSmoke;
    private WheelScene board;
    private PlayerArea playerArea;
    private SpriteCross nameLabel;
    private c4.b_2 scoreLabel;
    private int displayedScore = 0;
    private c4.b_2 countLabel;
    private int displayedCount = 0;
    private c4.b_2 deltaLabel;
    private Player owner;
    private boolean finished = false;
    private int seatIndex = 0;
    private ActivityGame game = ActivityGame.getInstance();
    private final float restScale = 0.6f;
    private final float fullScale = 1.0f;
    private boolean rightMarked = false;
    private boolean wrongMarked = false;
    private l3.a_2 flySound;
    private l3.a_2 stampSound;
    private ResignedBadge finishEffect;
    private Random random = new Random();

    public PlayerPanel(int seat, Player owner, PlayerArea playerArea) {
        this.owner = owner;
        seatIndex = seat;
        this.playerArea = playerArea;
        this.board = GameScreen.getInstance().getPuzzleBoard();
        avatarSmoke = new a4.a_2(0,
                0,
                ImageCache.getInstance().getBitmap(
                        R.drawable.avatar_smoke),
                game.q());
        avatarSmoke.K0(avatarSmoke.Z0() / 2,
                avatarSmoke.X0() / 2);
        avatarSmoke.V0(770, 771);
        avatarSmoke.J0(1.15f);
        avatarSmoke.i(0.7f);
        background = new a4.a_2(0, 0,
                ImageCache.getInstance().getBitmap(
                        R.drawable.avatar_background), game.q());
        background.V0(770, 771);
        // Use the owner's own avatar first, then the remote placeholder for a ResultPoller, then
        // the default. All three use the same 18,17 and 96,96 box whatever the source size.
        if (owner.getAvatar() != null) {
            PixelBitmap remoteAvatar = new PixelBitmap(owner.getAvatar());
            q4.a_2 renderTexture = new q4.a_2(game.p(), owner
                    .getAvatar().getWidth(), owner.getAvatar().getHeight(),
                    t4.b_2.RGBA_8888, o4.f_2.k);
            renderTexture.b(remoteAvatar, 0, 0);
            renderTexture.e();
            final u4.d_2 remoteAvatarBitmap = u4.e_2
                    .a(renderTexture, remoteAvatar, 0, 0);
            avatarImage = new a4.a_2(18, 17, 96, 96, remoteAvatarBitmap, game
                    .q());
        } else if (owner instanceof ResultPoller) {
            avatarImage = new a4.a_2(18, 17, 96, 96, ImageCache.getInstance()
                    .getBitmap(R.drawable.avatar_remote), game.q());
        } else {
            avatarImage = new a4.a_2(18, 17, 96, 96, ImageCache.getInstance()
                    .getBitmap(R.drawable.avatar_default), game.q());
        }
        avatarImage.V0(770, 771);
        scoreBackground = new a4.a_2(0, 0, ImageCache.getInstance().getBitmap(
                R.drawable.stats_score_background), game.q());
        scoreBackground.y(
                (background.Z0() - scoreBackground.Z0()) / 2,
                background.X0());
        scoreBackground.V0(770, 771);
        nameLabel = new SpriteCross(0, 0, Fonts.getInstance().fontHeadline,
                owner.getName(), game.q(),
                2);
        nameLabel.z(background.X0() - 16 - nameLabel.getWidth() / 2);
        nameLabel.G((background.Z0() - nameLabel.getHeight()) / 2);
        nameLabel.K0(nameLabel.getHeight() / 2,
                nameLabel.getWidth() / 2);
        nameLabel.setBlendMode(770, 771);
        // Starting from the owner's current values means a new panel shows no count-up.
        displayedScore = owner.getScore();
        scoreLabel = new c4.b_2(
                0,
                0,
                Fonts.getInstance().fontSmallText,
                "               ", game.q());
        scoreLabel.q1("" + displayedScore);
        scoreLabel.G((background.Z0() - scoreLabel.Z0()) / 2);
        // The label is centred on the point 0.288 of scoreBackground's X0 past its u0();
        // countLabel uses 0.7796. For an X0 of 100 the points are 28.8 and 77.96.
        scoreLabel.z(scoreBackground.u0() + scoreBackground.X0()
                * 0.288f - scoreLabel.X0() / 2);
        scoreLabel.V0(770, 771);
        displayedCount = owner.getHealth();
        countLabel = new c4.b_2(
                0,
                0,
                Fonts.getInstance().fontBlack,
                "               ", game.q());
        countLabel.q1("" + displayedCount);
        countLabel.G((background.Z0() - countLabel.Z0()) / 2);
        countLabel.z(scoreBackground.u0() + scoreBackground.X0());
        countLabel.z(scoreBackground.u0() + scoreBackground.X0()
                * 0.7796f - countLabel.X0() / 2);
        countLabel.V0(770, 771);
        deltaLabel = new c4.b_2(
                0,
                scoreBackground.u0() + scoreBackground.X0(),
                Fonts.getInstance().fontTondu,
                "                     ",
                game.q());
        deltaLabel.q1("0");
        deltaLabel.V0(770, 771);
        deltaLabel.i(0);
        deltaLabel.J0(1.2f);
        Z(avatarSmoke);
        Z(avatarImage);
        Z(background);
        Z(scoreBackground);
        Z(nameLabel);
        Z(scoreLabel);
        Z(deltaLabel);
        Z(countLabel);
        K0(background.Z0() / 2, background.X0() / 2);
        // Only the current player starts highlighted; every other seat starts at restScale.
        if (owner != GameScreen.getInstance().getCurrentPlayer()) {
            J0(restScale);
            i(1.0f);
        } else {
            highlight(true);
        }
        try {
            flySound = l3.b_2.a(game.o(), game,
                    "sounds/flyingaway.ogg");
            stampSound = l3.b_2.a(game.o(), game, "sounds/stamp.ogg");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stack slot from the card index: index 3 gives x -26, y -34. The 180 threshold picks the
     * nearer tilt target, so an angle of 350 ends at 355 rather than swinging back to -7.
     */
    private void applyPieceMotion(boolean barrier, Wedge piece, int pieceIndex) {
        float targetX = -20 + -2 * pieceIndex;
        float targetY = -40 + 2 * pieceIndex;
        float angle;
        if (piece.q0() < 180.0f) {
            angle = -7.0f;
        } else {
            angle = 355;
        }
        w3.g_2 action;
        if (barrier) // Move into place, then keep pulsing and blinking.
        {
            w3.h_2 flashPiece = new w3.h_2(
                    new w3.o_2(new w3.b_2(1, 1, 0.6f, 1, 0.6f, 1, 0.6f),
                            new w3.b_2(1, 0.6f, 1,
                                    0.6f, 1, 0.6f, 1)));
            w3.l_2 blinkAnimation = new w3.l_2(new w3.m_2(1f,
                    angle, angle + 10), new w3.n_2(1f, 0.7f, 1f),
                    flashPiece);
            piece.a0();
            action = new w3.o_2(
                    new w3.l_2(
                            new w3.k_2(1f, piece
                                    .u0(), targetY),
                            new w3.j_2(1f, piece
                                    .t0(), targetX),
                            new w3.n_2(1f,
                                    piece.r0(), 0.7f),
                            new w3.m_2(1f,
                                    piece.q0(), angle),
                            new w3.b_2(1f,
                                    piece.p0(), 1,
                                    piece.m0(), 1,
                                    piece.j0(), 1)),
                    blinkAnimation);
        } else // Move into place.
        {
            piece.a0();
            action = new w3.l_2(new w3.m_2(1f, piece
                    .q0(), angle), new w3.n_2(1f, piece
                    .r0(), 0.7f), new w3.k_2(1f, piece
                    .u0(), targetY), new w3.j_2(1f, piece
                    .t0(), targetX), new w3.b_2(1f, piece
                    .p0(), 1, piece.m0(), 1, piece.j0(), 1));
        }
        piece.D0(action);
    }

    /**
     * Only the current player's panel passes its p0(), m0(), j0(), read after super.F, to the
     * board arrow.
     */
    @Override
    public void F(float red, float green, float blue) {
        super.F(red, green, blue);
        background.F(red, green, blue);
        if (owner == GameScreen.getInstance().getCurrentPlayer()) {
            GameScreen.getInstance().getPuzzleBoard().updateArrow(p0(), m0(), j0());
        }
    }

    /**
     * Acts only for ActionDispatcher owners. wrongMarked is checked first, so with both flags set
     * only onBonusResult fires.
     */
    @Override
    public boolean Q(h4.a_2 event, float x, float y) {
        if (event.g()) {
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

    public float getHeight2() {
        return background.X0() + scoreBackground.X0();
    }

    public float getWidth2() {
        return background.Z0();
    }

    /**
     * Does nothing once finished, so the highlight(false) in showFinishEffect is the last change.
     */
    public void highlight(boolean on) {
        if (finished) {
            return;
        }
        avatarSmoke.a0();
        if (on) {
            D0(new w3.n_2(1, r0(), fullScale));
            D0(new w3.a_2(.3f, i0(), 1));
            avatarSmoke.D0(new w3.l_2(new w3.n_2(.7f,
                    avatarSmoke.r0(), 1.3f), new w3.a_2(.7f,
                    avatarSmoke.i0(), .55f)));
            O0(1);
            GameScreen.getInstance().getPuzzleBoard().updateArrow(p0(), m0(), j0());
        } else {
            D0(new w3.n_2(1, r0(), restScale));
            D0(new w3.a_2(.3f, i0(), 1));
            avatarSmoke.D0(new w3.l_2(new w3.n_2(.7f,
                    avatarSmoke.r0(), 1.15f), new w3.a_2(.7f,
                    avatarSmoke.i0(), .7f)));
            O0(-1);
        }
    }

    /**
     * Setting the same flag again does nothing, so the motion restarts only on a real change. The
     * search runs from the end, so the most recent DoubleLetterWedge moves, and its list index
     * sets its stack slot. With no such card, only the flag changes.
     */
    public void setRightMarked(boolean flag) {
        if (rightMarked == flag) {
            return;
        }
        rightMarked = flag; // Apply to the last double-letter piece.
        ArrayList<Wedge> cards = owner
                .getCards();
        for (int i = cards.size() - 1; i >= 0; --i) {
            Wedge piece = cards.get(i);
            if (piece instanceof DoubleLetterWedge) {
                applyPieceMotion(flag, piece, i);
                break;
            }
        }
    }

    /**
     * Same rules as setRightMarked, applied to the most recent WildcardWedge.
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
     * Zero shows nothing. A negative value keeps its own minus sign in red; a positive one gets
     * "+" in green.
     */
    public void showScoreDelta(int delta) {
        if (delta == 0) {
            return;
        }
        if (delta < 0) {
            deltaLabel.q1("" + delta);
            deltaLabel.F(1, 0.2f, 0.2f);
        } else {
            deltaLabel.q1("+" + delta);
            deltaLabel.F(0, 1, 0);
        }
        deltaLabel.G((background.Z0() - deltaLabel.Z0()) / 2);
        // A gain starts 20 before scoreLabel's u0() and moves 20 onto it; a loss starts on it and
        // moves 20 past it. Timing: fade in over 0.2, a 0.4 w3.c_2 step, then the 1-unit move with
        // a fade-out over its last .5.
        deltaLabel.z(scoreLabel.u0() + (delta < 0 ? 0 : -20));
        deltaLabel.D0(new w3.o_2(new w3.a_2(0.2f, 0, 1),
                new w3.c_2(0.4f),
                new w3.l_2(new w3.k_2(1, deltaLabel.u0(),
                        deltaLabel.u0() + 20),
                        new w3.o_2(new w3.c_2(.5f),
                                new w3.a_2(.5f, 1, 0)))));
    }

    public void showFinishEffect() {
        if (finished) {
            return;
        }
        // This must run before finished is set, because highlight returns early once finished.
        highlight(false);
        finished = true;
        finishEffect = new ResignedBadge();
        finishEffect.i(0f);
        finishEffect.D0(new w3.a_2(0.2f, finishEffect.i0(), 1));
        Z(finishEffect);
        if (ActivityGame.getInstance().gameSettings.isSoundEnabled()) {
            stampSound.h();
        }
    }

    /**
     * Pieces already in o only slide to their stack slot. A piece new to o is first re-expressed
     * from board values into this panel's scale, so it starts where it sat on the board, then
     * animates into the stack.
     */
    public void relayout() {
        for (int i = 0; i < owner.getCards().size(); ++i) {
            final Wedge piece = owner.getCards().get(i);
            float targetX = -20 + -2 * i;
            float targetY = -40 + 2 * i;
            float angle;
            w3.l_2 action;
            if (o.contains(piece)) {
                if (piece.q0() < 180.0f) {
                    angle = -7.0f;
                } else {
                    angle = 355;
                }
                piece.a0();
                action = new w3.l_2(new w3.k_2(1f, piece.u0(),
                        targetY), new w3.j_2(1f, piece.t0(), targetX),
                        new w3.m_2(1f, piece.q0(), angle));
            } else {
                Z(piece);
                // Board values are divided by playerArea.r0(). A board r0() of 0.5 over a
                // playerArea r0() of 0.25 gives a J0 of 2.
                piece.z((board.u0() - playerArea.u0())
                        / playerArea.r0());
                piece.G((board.t0() + piece.t0() * board.r0()
                        - playerArea.t0() - t0() * playerArea.r0())
                        / playerArea.r0());
                piece.J0(GameScreen.getInstance().getPuzzleBoard()
                        .r0()
                        / playerArea.r0());
                // For example, a piece at 300 on a board at 120 becomes 420 % 360 = 60, so it is
                // below 180 and heads for -7.
                piece.p((piece.q0() + board.q0())
                        % 360);
                if (piece.q0() < 180.0f) {
                    angle = -7.0f;
                }
                else {
                	angle = 355;
                }
                piece.a0();
                action = new w3.l_2(new w3.k_2(1f, piece.u0(),
                        targetY), new w3.j_2(1f, piece.t0(), targetX),
                        new w3.n_2(1f, piece.r0(), 0.7f),
                        new w3.m_2(1f, piece.q0(), angle),
                        new w3.b_2(1f, piece.p0(), 1,
                                piece.m0(), 1, piece.j0(), 1));
            }
            piece.D0(action);
        }
        // Pieces in o that are no longer among the owner's cards fly off once: setLocked(true)
        // stops a second launch. A later relayout calls f0 on a locked piece only after its
        // trailing step has set N0(false).
        for (int i = o.size() - 1; i >= 0; --i) {
            v3.b_2 node = (v3.b_2) o.get(i);
            if (!(node instanceof Wedge)) {
                continue;
            }
            final Wedge piece = (Wedge) node;
            if (!owner.getCards().contains(piece)) {
                if (piece.isLocked() == false) {
                    if (ActivityGame.getInstance().gameSettings.isSoundEnabled()) {
                        flySound.h();
                    }
                    piece.setLocked(true);
                    piece.a0();
                    // The turn and the 800 rise each take a random .7 to 1.7; the fade takes 3.
                    piece.D0(new w3.o_2(new w3.l_2(
                            new w3.m_2(random.nextFloat() + .7f, piece
                                    .q0(), piece.q0() + 360),
                            new w3.k_2(random.nextFloat() + .7f, piece
                                    .u0(), piece.u0() - 800)), new w3.a_2(3f,
                            piece.i0(), 0), new w3.c_2(0.1f) {
                        @Override
                        protected void p(float deltaTime, Object node) {
                            r(deltaTime, (v3.b_2) node);
                        }

                        @Override
                        protected void r(float deltaTime, v3.b_2 node) {
                            if (piece.w0()) {
                                piece.N0(false);
                            }
                        }
                    }
                            ));
                } else if (!piece.w0()) {
                    f0(node);
                }
            }
        }
        Q0(false);
    }

    /**
     * Hit tests use background alone.
     */
    @Override
    public boolean h(float x, float y) {
        return background.h(x, y);
    }

    /**
     * avatarSmoke and deltaLabel are left out, so they keep their own alpha.
     */
    @Override
    public void i(float alpha) {
        super.i(alpha);
        background.i(alpha);
        avatarImage.i(alpha);
        scoreBackground.i(alpha);
        nameLabel.i(alpha);
        scoreLabel.i(alpha);
        countLabel.i(alpha);
        if (finishEffect != null) {
            finishEffect.i(alpha);
        }
    }

    /**
     * Each seat uses bit 1 << seatIndex, so seatIndex must stay below 32 for the bits to be
     * distinct. The bit is added on every frame of a count and released when the count lands.
     */
    @Override
    public void z0(float deltaTime) {
        if (owner.getScore() != displayedScore) {
            GameScreen.getInstance().acquireKeyFlag(1 << seatIndex);
            int delta = owner.getScore() - displayedScore;
            // Step is a tenth of the gap, at least 1; a delta of 250 gives 25. A multiple of 10,
            // such as 10 from a gap of 100, becomes 11 so the ones digit keeps changing.
            int step = Math.max(1, Math.abs(delta) / 10);
            if (step % 10 == 0) {
                step += 1;
            }
            displayedScore += Math.signum(delta) * step;
            int remaining = owner.getScore() - displayedScore;
            // An overshoot flips the sign of the remainder, so the value snaps to the target.
            if (remaining == 0 || Math.signum(delta) != Math.signum(remaining)) {
                displayedScore = owner.getScore();
                GameScreen.getInstance().releaseKeyFlag(1 << seatIndex, displayedScore > 0);
            }
            scoreLabel.q1("" + displayedScore);
            scoreLabel.G((background.Z0() - scoreLabel.Z0()) / 2);
        }
        if (owner.getHealth() != displayedCount) {
            GameScreen.getInstance().acquireKeyFlag(1 << seatIndex);
            int delta = owner.getHealth() - displayedCount;
            int step = Math.max(1, Math.abs(delta) / 10);
            if (step % 10 == 0) {
                step += 1;
            }
            displayedCount += Math.signum(delta) * step;
            int remaining = owner.getHealth() - displayedCount;
            if (remaining == 0 || Math.signum(delta) != Math.signum(remaining)) {
                displayedCount = owner.getHealth();
                GameScreen.getInstance().releaseKeyFlag(1 << seatIndex, displayedCount > 0);
            }
            countLabel.q1("" + displayedCount);
            countLabel.G((background.Z0() - countLabel.Z0()) / 2);
        }
        super.z0(deltaTime);
    }
}
