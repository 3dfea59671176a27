/*
 * Tests the game's core rules under Robolectric: alphabet filtering, board layout, the seeded
 * wheel, winner choice, the board's letter rules, players' money and cards, and the computer
 * player's choices. open() writes a whole game straight into the database and launches
 * ActivityGame on it, and run() then advances the GameScreen singleton frame by frame, so that
 * state timers expire on demand. Board and player tests read the screen through
 * GameScreen.getInstance() and the static localId, so each of them calls open() before touching
 * the board. The pure rule tests (alphabets, layout, wheel, winner) build their objects directly
 * and need no screen.
 */
package app.game;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cards.AdvertisementWedge;
import app.cards.DoubleLetterWedge;
import app.cards.JackpotWedge;
import app.cards.MoneyWedge;
import app.cards.Wedge;
import app.cards.WildcardWedge;
import app.data.*;
import app.game.seat.PuzzlePanel;
import app.game.seat.WheelScene;
import gamestate.*;
import obnonor.ActivityGame;

/**
 * The rules the game rests on: alphabets, board layout, seeded wheel, winner, the board's letter
 * rules, players' money and cards, and the computer player's choices.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/** Local row id of the game opened by {@link #open}. */
	public static int localId;

	/**
	 * Stores a game as ActivityNewGame does (user 6 signed in, ten English panels, the first with
	 * answer) with seats of the given player types (6 = empty), and opens it in ActivityGame.
	 */
	public static GameScreen open(String answer, int... types) {
		// Session row 1 is rewritten so the screen finds user 6 signed in, and every panel is
		// inserted as package 1 in English; the panel ids 10 to 19 go into ids, so they become the
		// game's panel list.
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		Session session = PreferencesDao.findById(1, db);
		session.setUserId(6);
		session.setKeepScreenOn(true);
		PreferencesDao.update(session, db);
		PuzzlePack pack = new PuzzlePack();
		pack.setId(1);
		pack.setLanguage("en");
		PackageDao.insertPackage(pack, db);
		ArrayList ids = new ArrayList();
		for (int i = 0; i < 10; i++) {
			app.data.PuzzlePanel panel = new app.data.PuzzlePanel();
			panel.setId(10 + i);
			panel.setPackageId(1);
			panel.setLanguage("en");
			// Only panel 10 carries the answer under test; the other nine hold filler text.
			panel.setPanel(i == 0 ? answer : "PANEL " + i);
			panel.setHint("HINT");
			panel.setStatus(1);
			PanelDao.insertPanel(panel, db);
			ids.add(10 + i);
		}
		PlayerSlot[] slots = new PlayerSlot[3];
		for (int i = 0; i < 3; i++) {
			slots[i] = new PlayerSlot();
			// Worked example: types {1, 2, 6} give user ids 6 and 3 to seats 0 and 1, while seat
			// 2, typed 6, gets user 5.
			slots[i].setUserId(types[i] == 6 ? 5 : new int[] {6, 3, 4}[i]);
			slots[i].setState(types[i]);
		}
		// The seed 10 equals the first panel id, which is the seed a game pulled from the server
		// is rebuilt from, so both paths draw the same wheel.
		FakeRandom r = new FakeRandom(10, 0);
		BoardState hint = new BoardState();
		hint.setItems(WheelScene.buildWedgeOrder(r));
		PanelSetting setting = new PanelSetting();
		setting.setJackpot(1000);
		setting.setPanelId(10);
		Game game = new Game();
		game.setActivePlayerIndex(0);
		game.setNew(true);
		game.setPanelsIds(ids);
		game.setStartDate(new Date());
		game.setLastMoveDate(new Date());
		game.setUserId(6);
		game.setStateCode(2);
		game.setPlayers(slots);
		// Storing the draw count taken by buildWedgeOrder lets the screen resume the generator
		// just after those draws, instead of repeating them.
		game.setFakeRandomCount(r.getCount());
		game.setHint(hint);
		game.setPanel(setting);
		GameDao.insertGame(game, db);
		db.close();
		// The local id is read only after insertGame, which assigns it to the game.
		localId = game.getLocalId();
		Robolectric.buildActivity(ActivityGame.class, new Intent(RuntimeEnvironment.getApplication(), ActivityGame.class)
			.putExtra("gameId", localId)).create();
		return GameScreen.getInstance();
	}

	/** Runs the screen's frames (state machine, timers, board) for the given seconds. */
	public static void run(float seconds) {
		// Fixed 0.05 s steps, so run(6) gives about 120 frames; float accumulation can add one
		// more.
		for (float t = 0; t < seconds; t += 0.05f)
			GameScreen.getInstance().onUpdate(0.05f);
	}

	private static GameState state() {
		return GameScreen.getInstance().getSceneState().getCurrentState();
	}

	// --- Alphabets

	@Test
	public void eachLanguageKeepsItsOwnLettersAndFoldsTheRest() {
		LanguageManager languages = LanguageManager.getInstance();
		// Spanish keeps Ñ but folds É to E; spaces, commas and the exclamation mark are dropped.
		assertEquals("NIÑOEOK", languages.getLanguage("es").filterValid("Niño é, ok!"));
		assertEquals("NINOE", languages.getLanguage("en").filterValid("Niño é"));
		assertEquals("STRAẞE", languages.getLanguage("de").filterValid("Straße"));
		// Swedish vowels are Å, Ä and Ö; Å is not folded to A.
		assertEquals("MÅNEÄR", languages.getLanguage("sv").filterValid("Måne är"));
		assertEquals("ÅÄÖ", languages.getLanguage("sv").getExtraLetters());
		WordState en = languages.getLanguage("en");
		assertTrue(en.isConsonant("Ñ"));
		assertFalse(en.isVowel("Ñ"));
		assertTrue(en.containsEither("é"));
		assertFalse(en.containsEither("-"));
		assertNull(languages.getLanguage("xx"));
	}

	// --- Board layout

	@Test
	public void layoutFillsTheMiddleRowsFirstAndCentresEachRow() {
		// The doubled space yields an empty word between HELLO and WORLD, which layout skips. The
		// 11 letters sit in a 14-wide middle row with one space before and two after, so the odd
		// spare goes right.
		assertArrayEquals(new String[] {"            ", " HELLO WORLD  ", "              ", "            "},
			PuzzleLayout.layout("HELLO  WORLD".split(" ")));
		assertArrayEquals(new String[] {" THE QUICK  ", "  BROWN FOX   ", "JUMPS OVER THE", "  LAZY DOG  "},
			PuzzleLayout.layout("THE QUICK BROWN FOX JUMPS OVER THE LAZY DOG".split(" ")));
		// Rows 0 and 3 are 12 wide, so only two 13-letter words fit.
		assertNull(PuzzleLayout.layout("THIRTEENCHARS THIRTEENCHARS THIRTEENCHARS".split(" ")));
		// Fifteen letters exceed the widest row of 14.
		assertNull(PuzzleLayout.layout("FIFTEENLETTERSX".split(" ")));
	}

	// --- Seeded wheel: both devices build and resume the same sequence

	@Test
	public void wheelOrderAndDrawsAreTheSameOnEveryDeviceAndResume() throws Exception {
		FakeRandom local = new FakeRandom(10, 0);
		ArrayList order = WheelScene.buildWedgeOrder(local);
		// A game that arrives from the server is rebuilt from its first panel id.
		Game remote = Game.fromJson(new JSONObject("{\"id\":7,\"userId1\":6,\"userId2\":3,\"userId3\":1,\"panelsId\":[10,11]}"));
		assertEquals(order, remote.getHint().getItems());
		assertEquals(local.getCount(), remote.getFakeRandomCount());
		// Restarting at the saved count must give the same next twenty draws as the original
		// generator.
		FakeRandom resumed = new FakeRandom(10, remote.getFakeRandomCount());
		for (int i = 0; i < 20; i++)
			assertEquals(local.nextInt(9), resumed.nextInt(9));
		for (int seed = 1; seed < 300; seed++) {
			ArrayList o = WheelScene.buildWedgeOrder(new FakeRandom(seed, 0));
			assertEquals(24, o.size());
			// Four random places; bankrupts (1, 2, 3), 8, 20 and 21 at most once, 11 at most twice.
			int[] n = new int[22];
			for (Object t : o)
				n[(Integer) t]++;
			assertEquals(4, n[1] + n[2] + n[3] + n[8] + n[11] + n[20] + n[21]);
			assertTrue(n[1] + n[2] + n[3] <= 1 && n[8] <= 1 && n[11] <= 2 && n[20] <= 1 && n[21] <= 1);
		}
	}

	// --- Winner

	@Test
	public void winnerIsTheSingleHighestBankedTotalOfASeatedPlayer() {
		Game game = new Game();
		PlayerSlot[] slots = new PlayerSlot[3];
		for (int i = 0; i < 3; i++) {
			slots[i] = new PlayerSlot();
			slots[i].setState(1);
			slots[i].setScore(new int[] {500, 300, 900}[i]);
		}
		// Seat 2 is marked empty (6), so its 900 is ignored and seat 0's 500 wins.
		slots[2].setState(6);
		game.setPlayers(slots);
		assertSame(slots[0], game.findWinner());
		slots[1].setScore(500);
		// A 500/500 tie gives no winner, and so does a board where every seated score is 0.
		assertNull(game.findWinner());
		slots[0].setScore(0);
		slots[1].setScore(0);
		assertNull(game.findWinner());
	}

	// --- The board's letter rules

	@Test
	public void boardCountsEachLetterOnceAndTakesOnlyTheExactAnswer() {
		GameScreen s = open("HELLO WORLD", 1, 2, 6);
		PuzzlePanel board = s.getPuzzlePanel();
		assertEquals("HELLOWORLD", board.getAnswer());
		// Ten letters: the space is not counted.
		assertEquals(10, board.remainingLetters);
		assertEquals(3, board.countLetterOccurrences("L"));
		assertEquals(3, board.applyLetter("L"));
		assertEquals(7, board.remainingLetters);
		// Once a letter is applied, both calls report -1 for it; an absent Z applies 0 times and
		// is then also reported as already tried.
		assertEquals(-1, board.countLetterOccurrences("L"));
		assertEquals(-1, board.applyLetter("L"));
		assertEquals(0, board.applyLetter("Z"));
		assertEquals(-1, board.countLetterOccurrences("Z"));
		assertEquals(7, board.remainingLetters);
		for (String c : new String[] {"H", "W", "R"})
			board.applyLetter(c);
		// After L, H, W and R, the letters E, O, O and D remain. After D only vowels remain, and
		// hasUnguessedLetters turns false even though remainingLetters is still 3.
		assertTrue(board.hasUnguessedLetters());
		board.applyLetter("D");
		assertFalse(board.hasUnguessedLetters());
		run(6);
		// An empty guess and a guess one letter off both fail. The failed guess leaves the board
		// in SOLUTION_FAIL, and three seconds of frames return it to NORMAL.
		assertFalse(board.tryGuess(""));
		assertFalse(board.tryGuess("HELLOWORLT"));
		assertEquals(PuzzlePanel.PanelState.SOLUTION_FAIL, board.getState());
		run(3);
		assertEquals(PuzzlePanel.PanelState.NORMAL, board.getState());
		assertFalse(board.completed);
		// A correct guess marks the board completed only after further frames have run.
		assertTrue(board.tryGuess("HELLOWORLD"));
		run(3);
		assertTrue(board.completed);
	}

	// --- Players: money, banked total, cards

	@Test
	public void savedGameKeepsPanelMoneyBankedTotalAndHand() {
		// Seat types 1, 3 and 6 restore as ActionDispatcher, AutoSolver and IdleState below.
		GameScreen s = open("HELLO WORLD", 1, 3, 6);
		Player me = s.getPlayerAt(0);
		me.setScore(300);
		me.setTotal(1200);
		me.addCard(new WildcardWedge());
		me.addCard(new DoubleLetterWedge());
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		s.saveGameState(db);
		Game saved = GameDao.getGameByLocalId(localId, db);
		db.close();
		PlayerSlot slot = saved.getPlayers()[0];
		// The slot's score is the banked total the lists and stats read; moves is the panel money.
		assertEquals(1200, slot.getScore());
		assertEquals(300, slot.getPanelScore());
		// findWinner reads the slot score, which here is the banked 1200.
		assertSame(slot, saved.findWinner());
		Player back = Player.fromData(slot);
		assertTrue(back instanceof ActionDispatcher);
		assertEquals(300, back.getScore());
		assertEquals(1200, back.getTotal());
		// The wildcard counts as the special card and the double letter as the hazard card.
		assertTrue(back.hasSpecialCard() && back.hasHazardCard());
		assertTrue(Player.fromData(saved.getPlayers()[1]) instanceof AutoSolver);
		assertTrue(Player.fromData(saved.getPlayers()[2]) instanceof IdleState);
	}

	@Test
	public void panelEndBanksTheMoneyAndPaysJackpotAndAdvertisementCards() {
		GameScreen s = open("HELLO WORLD", 1, 2, 6);
		Player me = s.getPlayerAt(0);
		me.setScore(500);
		me.setTotal(1000);
		for (Wedge w : new Wedge[] {new AdvertisementWedge(), new JackpotWedge(), new WildcardWedge(), new DoubleLetterWedge()})
			me.addCard(w);
		// Jumping straight to the bonus reveal makes the panel end without solving the board.
		s.getSceneState().setState(new BonusRevealState());
		run(8);
		// Banked: 1000 + 500 panel money + 1000 jackpot (the board's pot) + 1000 advertisement.
		assertEquals(3500, me.getTotal());
		// Panel money is banked and reset, the board's pot is emptied, and the advertisement and
		// jackpot cards are spent while the other two cards stay.
		assertEquals(0, me.getScore());
		assertEquals(0, s.getPuzzlePanel().getTargetScore());
		assertEquals(2, me.getCards().size());
		assertTrue(me.hasSpecialCard() && me.hasHazardCard());
		// Three more seconds move to round 1, crediting seat 0 with a win and seat 1 with a loss.
		run(3);
		assertEquals(1, s.getRoundIndex());
		assertEquals(3500, me.getTotal());
		assertEquals(1, me.getWonCount());
		assertEquals(1, s.getPlayerAt(1).getLostCount());
	}

	@Test
	public void wildcardLetsThePlayerSpinAgainOrIsKeptWhenNotUsed() {
		GameScreen s = open("HELLO WORLD", 1, 2, 6);
		Player me = s.getPlayerAt(0), computer = s.getPlayerAt(1);
		me.addCard(new WildcardWedge());
		// Seat 0 is current at the puzzle start, so the wildcard offer is made to it first.
		s.getSceneState().setState(new PuzzleStartState());
		// The player lets the 10 s offer run out: the turn passes and the wildcard stays.
		run(10.5f);
		assertSame(computer, s.getCurrentPlayer());
		assertTrue(me.hasSpecialCard());
		// After the pass the computer is current, so restarting the puzzle makes the offer to it.
		computer.addCard(new WildcardWedge());
		s.getSceneState().setState(new PuzzleStartState());
		// The computer takes the offer and spins again.
		run(3.5f);
		assertTrue(state() instanceof SpinState);
		assertSame(computer, s.getCurrentPlayer());
		assertFalse(computer.hasSpecialCard());
	}

	// --- Computer player

	@Test
	public void computerGuessesOnlyConsonantsNobodyHasGuessed() {
		// Only D is left; at level 0 half its picks would otherwise go to a letter already tried.
		for (int round = 0; round < 5; round++) {
			// The computer picks at random, so five fresh games are played.
			GameScreen s = open("HELLO WORLD", 1, 2, 6);
			PuzzlePanel board = s.getPuzzlePanel();
			// This makes seat 1, the computer, the current player.
			s.selectNextPlayer();
			// Every consonant except D is applied.
			for (String c : "BCFGHJKLMNPQRSTVWXYZ".split(""))
				board.applyLetter(c);
			run(6);
			s.getSceneState().setState(new ConsonantState());
			// Up to 200 steps of 0.05 s, about ten seconds, are allowed for the computer to leave
			// ConsonantState.
			for (int i = 0; i < 200 && state() instanceof ConsonantState; i++)
				run(0.05f);
			assertTrue(board.guessedLetters.contains("D"));
			// D under a money wedge: paid once, and the turn goes on.
			assertEquals(((MoneyWedge) s.getWheel().getCurrentWedge()).getAmount(), s.getCurrentPlayer().getScore());
			assertTrue(state() instanceof SpinBonusState);
		}
	}

	@Test
	public void computerWithoutMoneyBuysNoVowelAndSolvesWhenNoConsonantIsLeft() {
		GameScreen s = open("EDUCATION", 1, 2, 6);
		s.selectNextPlayer();
		for (String c : "DCTN".split(""))
			s.getPuzzlePanel().applyLetter(c);
		run(6);
		// Five vowels left would make it buy one almost always, had it the 50 a vowel costs.
		s.getSceneState().setState(new SpinState());
		// With 0 money it cannot pay for a vowel, and with no consonant left its only move is to
		// solve.
		run(6.5f);
		assertTrue(state() instanceof SolveState);
		assertEquals(0, s.getCurrentPlayer().getScore());
	}

	@Test
	public void computerUsesItsDoubleLetterOnABigMoneyWedge() {
		GameScreen s = open("HELLO WORLD", 1, 2, 6);
		s.selectNextPlayer();
		Player computer = s.getCurrentPlayer();
		computer.addCard(new DoubleLetterWedge());
		// setPrize puts a 500 money wedge under the wheel's pointer before the bonus spin.
		s.setPrize(new MoneyWedge(500));
		s.getSceneState().setState(new SpinBonusState());
		assertEquals(500, ((MoneyWedge) s.getWheel().getCurrentWedge()).getAmount());
		run(5);
		// The double-letter card is used up, and the computer stays current to pick a consonant.
		assertFalse(computer.hasHazardCard());
		assertTrue(state() instanceof ConsonantState);
		assertSame(computer, s.getCurrentPlayer());
	}
}
