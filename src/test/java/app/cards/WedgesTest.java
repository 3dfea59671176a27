/*
 * Each test opens one GameScreen through RulesTest.open and puts a chosen wedge under the arrow
 * with swapWedge. It then calls the wedge's playOutcome directly and moves time on with
 * RulesTest.run. The checks cover scores, the pot from getTargetScore, the cards in hand and the
 * next GameState. Expected draws are recomputed with a FakeRandom built from the same seed and
 * round count as the game's.
 */
package app.cards;

import static app.game.RulesTest.open;
import static app.game.RulesTest.run;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.BoardState;
import app.game.FakeRandom;
import app.game.GameScreen;
import app.game.Player;
import app.game.seat.WheelScene;
import gamestate.*;

/**
 * What each wedge does when the wheel stops on it and the player then finds a consonant, as
 * WheelStoppedState and ConsonantState run it. The panel is "THE QUICK BROWN FOX TROTS"; seat 0 is the
 * local player.
 */
@RunWith(RobolectricTestRunner.class)
public class WedgesTest {

	private GameScreen s;
	private Player me;

	private void start() {
		s = open("THE QUICK BROWN FOX TROTS", 1, 2, 6);
		me = s.getPlayerAt(0);
	}

	private GameState state() {
		return s.getSceneState().getCurrentState();
	}

	/** The wheel stops on w; after its outcome the player guesses letter. */
	private void land(Wedge w, String letter) {
		// Skipping the spin also skips WheelStoppedState, so no minimum-turn check or highlight
		// runs; 2.2 s covers the outcome and 2.1 s the consonant.
		s.getWheel().swapWedge(w);
		s.getWheel().getCurrentWedge().playOutcome();
		run(2.2f);
		assertTrue(state() instanceof ConsonantState);
		s.guessConsonant(me.getId(), letter);
		run(2.1f);
	}

	@Test
	public void moneyDoubleAndHalfPayForAHitAndLoseTurnPassesTheTurn() {
		start();
		// Three T's at 300 each make 900.
		land(new MoneyWedge(300), "T");
		assertEquals(900, me.getScore());
		assertTrue(state() instanceof SpinBonusState);
		// Double on the single H takes 900 to 1800; half on the two R's takes 1800 back to 900.
		land(new DoubleWedge(), "H");
		assertEquals(1800, me.getScore());
		land(new HalfWedge(), "R");
		assertEquals(900, me.getScore());
		// Both pot checks fit a pot of 1000 before the loss: 1000 + 900 = 1900 here, and 1000 +
		// 1600 = 2600 below.
		assertEquals(1900, s.getPuzzlePanel().getTargetScore());
		s.getWheel().swapWedge(new LoseTurnWedge());
		s.getWheel().getCurrentWedge().playOutcome();
		run(2.2f);
		assertSame(s.getPlayerAt(1), s.getCurrentPlayer());
		assertEquals(900, me.getScore());
	}

	@Test
	public void bankruptsPutTheMoneyInThePotAndLeaveOnlyWildcards() {
		start();
		me.setScore(600);
		me.addCard(new WildcardWedge());
		me.addCard(new JackpotWedge());
		// At rest the arrow is on the middle of its wedge: the 1000 of bankrupt-1000-bankrupt.
		assertEquals(1, s.getWheel().getCurrentIndex());
		// On the middle it pays 1000 for the one H: 600 to 1600.
		land(new BankruptThousandWedge(), "H");
		assertEquals(1600, me.getScore());
		s.getWheel().swapWedge(new BankruptWedge());
		s.getWheel().getCurrentWedge().playOutcome();
		assertEquals(0, me.getScore());
		assertEquals(2600, s.getPuzzlePanel().getTargetScore());
		assertEquals(1, me.getCards().size());
		assertTrue(me.hasSpecialCard());
		run(1.1f);
		assertTrue(state() instanceof PuzzleStartState);
		// Off the middle, bankrupt-1000-bankrupt is a bankrupt.
		me.setScore(200);
		BoardState wheel = s.getWheel().saveState();
		// Rotation 5 takes the arrow off the middle, so the same wedge now bankrupts, and the 200
		// moves the pot from 2600 to 2800.
		wheel.setRotation(5);
		s.getWheel().restoreState(wheel);
		s.getWheel().swapWedge(new BankruptThousandWedge());
		s.getWheel().getCurrentWedge().playOutcome();
		assertEquals(0, me.getScore());
		assertEquals(2800, s.getPuzzlePanel().getTargetScore());
	}

	@Test
	public void cardWedgesGoToTheHandAndTheLastLetterSolvesThePanel() {
		start();
		String[] letters = {"T", "H", "Q", "C"};
		Wedge[] cards = {new JackpotWedge(), new WildcardWedge(), new DoubleLetterWedge(), new AdvertisementWedge()};
		for (int i = 0; i < 4; i++) {
			// The wheel gets a money wedge drawn from the panel's random source in the card's place.
			int draw = new FakeRandom(10, s.getCurrentRound().getCount()).nextInt(9);
			land(cards[i], letters[i]);
			assertTrue(me.getCards().contains(cards[i]));
			assertEquals(new int[] {25, 50, 75, 100, 150, 200, 300, 400, 500}[draw],
				((MoneyWedge) s.getWheel().getCurrentWedge()).getAmount());
			assertTrue(state() instanceof SpinBonusState);
		}
		assertEquals(4, me.getCards().size());
		// Revealing these leaves X as the only hidden letter; the 6 s wait lets the panel settle.
		for (String c : "EUIKBROWNFS".split(""))
			s.getPuzzlePanel().applyLetter(c);
		run(6);
		land(new MoneyWedge(100), "X");
		// The single X pays 100, and with no letter left the panel goes to SolveState.
		assertEquals(100, me.getScore());
		assertTrue(state() instanceof SolveState);
	}

	@Test
	public void mysteryWedgesShowTheSameDrawOnEveryDeviceAndComeBackForTheNextSpin() {
		start();
		WheelScene wheel = s.getWheel();
		Wedge[] mysteries = {new QuestionMarkWedge(), new DoubleHalfWedge(), new BankruptWildcardWedge()};
		for (Wedge w : mysteries) {
			FakeRandom same = new FakeRandom(10, s.getCurrentRound().getCount());
			// Question marks pick one of six wedge types and the other two pick one of two, all
			// from the same first draw.
			int expected = w instanceof QuestionMarkWedge ? new int[] {8, 12, 4, 19, 20, 21}[same.nextInt(6)]
				: w instanceof DoubleHalfWedge ? (same.nextInt(2) == 0 ? 4 : 7) : (same.nextInt(2) == 0 ? 12 : 1);
			wheel.swapWedge(w);
			wheel.getCurrentWedge().playOutcome();
			run(3.1f);
			assertEquals(expected, wheel.getCurrentWedge().getWedgeType());
			assertSame(w, s.getPendingPrize());
			run(2);
			// Entering SpinState is what puts the mystery wedge back and clears the pending prize.
			s.getSceneState().setState(new SpinState());
			assertSame(w, wheel.getCurrentWedge());
			assertNull(s.getPendingPrize());
		}
	}
}
