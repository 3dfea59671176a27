/*
 * newGame stores a package of three panels and an offline session, starts a game from
 * ActivityNewGame and keeps the intent that screen fires. open builds ActivityGame from that
 * intent, and tests reopen the same game by calling open again. Time moves only through idle,
 * which runs the paused main looper, so every check follows a wait that covers the screen's
 * delays. Input goes through touch, which turns a node's local point into surface pixels;
 * turnWheel, tap, type, button, solve and spinTo are all built on it.
 */
package app.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pelrilix.obnonor.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import app.data.DatabaseHelper;
import app.data.PackageDao;
import app.data.PanelDao;
import app.data.PreferencesDao;
import app.data.PuzzlePack;
import app.data.Session;
import app.data.User;
import app.data.UserFriendDao;
import app.game.seat.KeyButton;
import app.game.seat.Keyboard;
import app.game.seat.OptionButtons;
import app.game.seat.PlayerPanel;
import app.game.seat.PuzzlePanel.PanelState;
import app.game.seat.WheelScene;
import app.game.seat.WinnerScene;
import gamestate.Constants;
import menus.ActivityNewGame;
import node.GameNode;
import obnonor.ActivityGame;
import sprite.Sprite;

/**
 * The game screen as a user plays it: a game stored by the new game screen is opened by its local
 * id, the engine steps the scene on the main looper, and the user plays by touching the render
 * surface. The offline user (6) plays against Player 1 (1) or Computer 1 (3).
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest
{
	private Intent intent;
	private ActivityGame activity;
	private GameScreen screen;

	@After
	public void restoreMinimumRotation()
	{
		// The minimum is static and outlives the activity; without this reset, a test after spinTo
		// would take any drag as a spin.
		Constants.minimumRotation = Constants.MIN_SPIN_DISTANCE;
	}

	/** Stores three panels, played in this order, and starts a game on the new game screen. */
	private void newGame(int opponentButton)
	{
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		PuzzlePack pack = new PuzzlePack();
		pack.setId(1);
		pack.setLanguage("en");
		pack.setName("Sayings");
		PackageDao.insertPackage(pack, db);
		String[] answers = { "BREAK THE ICE", "HOT AIR BALLOON", "A PIECE OF CAKE" };
		for(int i = 0; i < answers.length; ++i)
		{
			app.data.PuzzlePanel panel = new app.data.PuzzlePanel();
			panel.setId(107 + i);
			panel.setPackageId(1);
			panel.setLanguage("en");
			panel.setPanel(answers[i]);
			panel.setHint("Phrase");
			panel.setStatus(1);
			// Last play dates 0, 1 and 2 put the panels in answer order, least recently played
			// first.
			panel.setLastPlayDate(i);
			PanelDao.insertPanel(panel, db);
		}
		Session session = PreferencesDao.findById(1, db);
		session.setUserId(6);
		// The "Keep screen on" setting.
		session.setKeepScreenOn(true);
		PreferencesDao.update(session, db);
		db.close();
		ActivityNewGame newGame = Robolectric.buildActivity(ActivityNewGame.class).setup().get();
		((ViewGroup)newGame.findViewById(R.id.linearLayoutPlayers)).getChildAt(1).findViewById(opponentButton).performClick();
		newGame.findViewById(R.id.buttonStartGame).performClick();
		// The fired intent is kept so that open can build the game screen again later.
		intent = shadowOf(newGame).getNextStartedActivity();
		open();
	}

	private void open()
	{
		activity = Robolectric.buildActivity(ActivityGame.class, intent).setup().get();
		screen = GameScreen.getInstance();
		// One second lets the engine start the game before any check.
		idle(1);
	}

	private static void idle(float seconds)
	{
		// Converts seconds to whole milliseconds, e.g. 2.5 s to 2500 ms, and runs the main-looper
		// work due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long)(seconds * 1000)));
	}

	private int state()
	{
		return screen.getSceneState().getCurrentState().getId();
	}

	private Player me()
	{
		return screen.getPlayerAt(0);
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) throws Exception
	{
		// getDeclaredField looks only at the runtime class itself, not at its superclasses.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T)f.get(o);
	}

	/** Touches the render surface where the point (x, y) of the node's own units shows. */
	private void touch(GameNode node, int action, float x, float y)
	{
		// With o, a and b the local images of screen points (0,0), (1,0) and (0,1), Cramer's rule
		// solves for the screen point whose local image is (x, y). That point is then scaled from
		// screen units to surface pixels.
		float[] o = node.toLocalCoordinates(0, 0), a = node.toLocalCoordinates(1, 0), b = node.toLocalCoordinates(0, 1);
		float ax = a[0] - o[0], ay = a[1] - o[1], bx = b[0] - o[0], by = b[1] - o[1], dx = x - o[0], dy = y - o[1], det = ax * by - bx * ay;
		View surface = activity.findViewById(R.id.rendersurfaceview1);
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (dx * by - bx * dy) / det * surface.getWidth() / activity.screenWidth,
			(ax * dy - dx * ay) / det * surface.getHeight() / activity.screenHeight, 0));
	}

	/** Takes the wheel at its rim and turns it by the given degrees, flung or let go at rest. */
	private void turnWheel(float degrees, boolean fling) throws InterruptedException
	{
		WheelScene wheel = screen.getWheel();
		// The grip sits at 80% of the radius, right of centre. A fling reaches the full angle on
		// the tenth event; a drag reaches it on the fifth and then repeats that point, so it is
		// let go at rest.
		float c = wheel.getWheelWidth() / 2, r = c * 0.8f, steps = fling ? 10 : 5;
		touch(wheel, MotionEvent.ACTION_DOWN, c + r, c);
		for(int i = 1; i <= 10; ++i)
		{
			// The wheel measures a fling's speed on the clock.
			if(fling)
				Thread.sleep(10);
			// For example, a 100 degree fling moves 10 degrees per event.
			double a = Math.toRadians(degrees * Math.min(i, steps) / steps);
			touch(wheel, i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, c + r * (float)Math.cos(a), c + r * (float)Math.sin(a));
		}
	}

	/**
	 * A fling's speed is random, so the power-bar item switches the minimum turn off and a drag
	 * that leaves the wedge under the arrow counts as the spin; on the first panel's wheel -15 is
	 * the jackpot, -30 the 100 wedge, 15 the wildcard.
	 */
	private void spinTo(float degrees) throws InterruptedException
	{
		// Checked first so the item is used only once; the minimum then stays 0 until the @After.
		if(Constants.minimumRotation != 0)
			activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuPowerBar));
		idle(0.1f);
		turnWheel(degrees, false);
		// Two seconds cover the stop and the wedge's outcome.
		idle(2);
	}

	private void tap(GameNode key)
	{
		// Taps the middle of the key's own box.
		float w = ((shape.Shape)key).getWidth() / 2, h = ((shape.Shape)key).getHeight() / 2;
		touch(key, MotionEvent.ACTION_DOWN, w, h);
		touch(key, MotionEvent.ACTION_UP, w, h);
	}

	private void type(String letters)
	{
		// Every key matching the letter is tapped, with 0.1 s after each tap; a letter with no key
		// taps nothing.
		for(char letter : letters.toCharArray())
			for(Object row : Keyboard.getInstance().rows)
				for(Object key : (ArrayList<?>)row)
					if(((KeyButton)key).letter.equals("" + letter))
					{
						tap((KeyButton)key);
						idle(0.1f);
					}
	}

	/** Taps the vowel (0) or solve (1) button. */
	private void button(int index) throws Exception
	{
		tap(((OptionButtons)field(screen, "tileRow")).buttons[index]);
		// Half a second lets the chosen state take over.
		idle(0.5f);
	}

	/** Guesses R on the 100 wedge. */
	private void earnHundred() throws Exception
	{
		spinTo(-30);
		type("R");
		idle(3);
	}

	private void solve() throws Exception
	{
		button(1);
		String missing = "";
		// Collects every unguessed answer character, repeats included: after R, BREAKTHEICE gives
		// BEAKTHEICE.
		for(char letter : screen.getPuzzlePanel().getAnswer().toCharArray())
			if(!screen.getPuzzlePanel().guessedLetters.contains("" + letter))
				missing += letter;
		type(missing);
	}

	@Test
	public void storedGameOpensForTheUserToSpin()
	{
		newGame(R.id.buttonSelectHuman);
		// State 2 is where each spin starts, and the later tests return to it.
		assertEquals(2, state());
		assertEquals(6, screen.getCurrentPlayer().getId());
		assertTrue(screen.getWheel().saveState().isSpinnable());
		assertEquals("BREAKTHEICE", screen.getPuzzlePanel().getAnswer());
		// BREAK THE ICE has 11 letters; spaces are not counted.
		assertEquals(11, screen.getPuzzlePanel().countUnsolvedLetters());
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void flungWheelSpinsAndStopsOnAWedgeThatPlays() throws Exception
	{
		newGame(R.id.buttonSelectHuman);
		turnWheel(100, true);
		assertTrue(screen.getWheel().isSpinning());
		// At most 1000 steps of 0.02 s, which is 20 s of looper time, for the wheel to stop.
		for(int i = 0; i < 1000 && screen.getWheel().isSpinning(); ++i)
			idle(0.02f);
		assertEquals(4, state());
		assertTrue(screen.getWheel().getSpinDistance() >= Constants.MIN_SPIN_DISTANCE);
		idle(5);
		assertNotEquals(4, state());
	}

	@Test
	public void dragWithoutFlingShakesTheWheelAndTheUserSpinsAgain() throws Exception
	{
		newGame(R.id.buttonSelectHuman);
		// A 30 degree drag let go at rest falls short of the default minimum, so the wheel shakes
		// and state 2 returns after one second.
		turnWheel(-30, false);
		idle(0.1f);
		assertEquals(4, state());
		idle(1);
		assertEquals(2, state());
		assertEquals(6, screen.getCurrentPlayer().getId());
	}

	@Test
	public void consonantOnTheMoneyWedgeIsRevealedAndPaid() throws Exception
	{
		newGame(R.id.buttonSelectHuman);
		spinTo(-30);
		// State 8 waits for a consonant.
		assertEquals(8, state());
		type("R");
		idle(2.5f);
		assertEquals(3, state());
		assertEquals("R", screen.getPuzzlePanel().guessedLetters);
		// BREAKTHEICE has one R, so 11 unrevealed letters become 10 and the 100 wedge pays 100.
		assertEquals(10, screen.getPuzzlePanel().remainingLetters);
		assertEquals(100, me().getScore());
	}

	@Test
	public void missedConsonantPassesTheTurn() throws Exception
	{
		newGame(R.id.buttonSelectHuman);
		spinTo(-30);
		type("Z");
		idle(2.5f);
		// The miss shows state 1 before the turn reaches Player 1.
		assertEquals(1, state());
		idle(1);
		assertEquals(2, state());
		assertEquals(1, screen.getCurrentPlayer().getId());
		assertEquals(11, screen.getPuzzlePanel().remainingLetters);
	}

	@Test
	public void vowelIsBoughtForFifty() throws Exception
	{
		newGame(R.id.buttonSelectHuman);
		earnHundred();
		button(0);
		assertEquals(7, state());
		type("E");
		idle(4);
		assertEquals(2, state());
		assertEquals(6, screen.getCurrentPlayer().getId());
		// The 100 earned, less 50 for the vowel; the three E's take the 10 remaining letters to 7.
		assertEquals(50, me().getScore());
		assertEquals(7, screen.getPuzzlePanel().remainingLetters);
	}

	@Test
	public void solvedPanelIsWonAndItsMoneyBanked() throws Exception
	{
		newGame(R.id.buttonSelectHuman);
		earnHundred();
		solve();
		assertEquals(10, state());
		idle(9);
		// Solving moves the 100 into the total and zeroes the score, and the next panel opens with
		// Player 1 to spin.
		assertEquals(100, me().getTotal());
		assertEquals(0, me().getScore());
		assertEquals(1, me().getWonCount());
		assertEquals(1, screen.getPlayerAt(1).getLostCount());
		assertEquals(1, screen.getRoundIndex());
		assertEquals("HOTAIRBALLOON", screen.getPuzzlePanel().getAnswer());
		assertEquals(2, state());
		assertEquals(1, screen.getCurrentPlayer().getId());
	}

	@Test
	public void wrongSolutionPassesTheTurnAndKeepsTheMoney() throws Exception
	{
		newGame(R.id.buttonSelectHuman);
		earnHundred();
		button(1);
		// Ten letters fill the ten hidden spots, which is enough for the panel to judge the
		// solution.
		type("XXXXXXXXXX");
		assertEquals(PanelState.SOLUTION_FAIL, screen.getPuzzlePanel().getState());
		idle(3.5f);
		assertEquals(1, screen.getCurrentPlayer().getId());
		assertEquals(100, me().getScore());
		// Round index 0 means the first panel is still being played.
		assertEquals(0, screen.getRoundIndex());
	}

	@Test
	public void computerPlaysItsTurnByItself() throws Exception
	{
		newGame(R.id.buttonSelectCPU);
		spinTo(-30);
		type("Z");
		idle(3.5f);
		assertTrue(screen.getCurrentPlayer() instanceof AutoSolver);
		idle(5);
		assertTrue(screen.getWheel().isSpinning());
		for(int i = 0; i < 1000 && screen.getWheel().isSpinning(); ++i)
			idle(0.02f);
		assertEquals(4, state());
		assertTrue(screen.getWheel().getSpinDistance() >= Constants.MIN_SPIN_DISTANCE);
	}

	@Test
	public void computerBuysNoVowelAlreadyGuessed() throws Exception
	{
		newGame(R.id.buttonSelectCPU);
		earnHundred();
		button(0);
		type("O");
		idle(2.5f);
		Player cpu = screen.getPlayerAt(1);
		cpu.setScore(100);
		// The computer rolls high to buy a vowel, then low: a vowel not in the panel, first in order.
		java.lang.reflect.Field random = AutoSolver.class.getDeclaredField("random");
		random.setAccessible(true);
		random.set(cpu, new java.util.Random() {
			int rolls;
			@Override
			public int nextInt(int bound) { return rolls++ == 0 ? bound - 1 : 0; }
		});
		idle(9);
		assertEquals("ROU", screen.getPuzzlePanel().guessedLetters);
	}

	@Test
	public void leftGameIsSavedAndRestoredOnReopen() throws Exception
	{
		newGame(R.id.buttonSelectHuman);
		earnHundred();
		float rotation = screen.getWheel().getRotation();
		// Back during state 3 finishes the activity, and open then reloads the game from the kept
		// intent.
		activity.onBackPressed();
		idle(0.1f);
		assertTrue(activity.isFinishing());
		open();
		assertEquals(3, state());
		assertEquals(6, screen.getCurrentPlayer().getId());
		assertEquals(100, me().getScore());
		assertEquals("R", screen.getPuzzlePanel().guessedLetters);
		assertEquals(10, screen.getPuzzlePanel().remainingLetters);
		assertEquals(rotation, screen.getWheel().getRotation(), 0.01);
		button(0);
		assertEquals(7, state());
	}

	@Test
	public void gameWithAnOpponentOutIsReopened() throws Exception
	{
		newGame(R.id.buttonSelectHuman);
		// Player 1 resigns, as a remote opponent's resign action does; seat 2 stays empty.
		screen.eliminatePlayer(1);
		activity.onBackPressed();
		idle(0.1f);
		open();
		PlayerPanel panel = field(field(screen, "letterBoard"), "player2");
		// With seat 1 out and seat 2 empty, player2's panel has an x of 2.25 times its width.
		assertEquals(panel.getWidth() * 2.25f, panel.getX(), 0.01);
	}

	@Test
	public void gameEndsAfterTheLastPanelWithItsWinner() throws Exception
	{
		newGame(R.id.buttonSelectHuman);
		// a long name (text measures a pixel a character here)
		me().setName("Maximiliane Wolkenstein-Rodenegg ".repeat(12));
		earnHundred();
		for(int panel = 0; panel < 3; ++panel)
		{
			solve();
			idle(9);
		}
		assertEquals(12, state());
		assertEquals(10, screen.getRoundIndex());
		SQLiteDatabase db = new DatabaseHelper(activity).getReadableDatabase();
		User user = UserFriendDao.findById(6, db);
		db.close();
		assertEquals(1, user.getGamesWon());
		// The win and the 100 banked reach the offline user's users row.
		assertEquals(100, user.getTotalScore());
		WinnerScene winner = field(screen, "bonusStage");
		// the banner with its borders fits the screen
		assertTrue((((Sprite)field(winner, "middle")).getWidth() + 2 * ((Sprite)field(winner, "leftBorder")).getWidth()) * winner.getScaleX() <= activity.screenWidth);
		// Any release on the finished screen closes it.
		touch(screen, MotionEvent.ACTION_UP, 100, 100);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wildcardKeepsTheTurnAfterAMiss() throws Exception
	{
		newGame(R.id.buttonSelectHuman);
		spinTo(15);
		type("R");
		idle(3);
		assertTrue(me().hasSpecialCard());
		// The minimum is still 0 from spinTo, so this drag counts as a spin.
		turnWheel(-45, false);
		idle(1.5f);
		type("Z");
		idle(2.5f);
		assertEquals(1, state());
		GameNode panel = field(field(screen, "letterBoard"), "player1");
		// Touching the player panel after the miss plays the wildcard.
		touch(panel, MotionEvent.ACTION_DOWN, 40, 40);
		idle(0.1f);
		assertEquals(2, state());
		assertEquals(6, screen.getCurrentPlayer().getId());
		assertFalse(me().hasSpecialCard());
	}

	@Test
	public void jackpotCardWinsThePotAtPanelEnd() throws Exception
	{
		newGame(R.id.buttonSelectHuman);
		spinTo(-15);
		type("R");
		idle(3);
		// The jackpot pays nothing for the R; the 1000 comes at panel end.
		assertEquals(0, me().getScore());
		solve();
		idle(10);
		assertEquals(1000, me().getTotal());
		assertTrue(me().getCards().isEmpty());
		assertEquals(1, screen.getRoundIndex());
	}

	@Test
	public void backCancelsAVowelAndAsksBeforeLeavingAGuess() throws Exception
	{
		newGame(R.id.buttonSelectHuman);
		earnHundred();
		button(0);
		activity.onBackPressed();
		idle(0.1f);
		// Back while choosing a vowel returns to state 2 without taking 50 for a vowel.
		assertEquals(2, state());
		assertEquals(100, me().getScore());
		spinTo(-30);
		assertEquals(8, state());
		activity.onBackPressed();
		idle(0.1f);
		assertFalse(activity.isFinishing());
		// The positive button confirms leaving.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0.1f);
		assertTrue(activity.isFinishing());
	}
}
