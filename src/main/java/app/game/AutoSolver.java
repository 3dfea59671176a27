/*
 * Computer opponent that picks moves from a difficulty level, random rolls and the puzzle answer
 * itself. takeTurn schedules playTurn after a delay. playTurn refreshes per-letter states from the
 * answer and the guessed letters, then branches on the scene state. Each chosen move clears the
 * board hint at once, wraps its action in a CancellableTask kept in currentCallback, and registers
 * it as a DelayedAction that fires later. reset refills the letter maps through initLetters, and
 * the guess methods mark each letter they pick as guessed.
 */
package app.game;

import app.cards.MoneyWedge;
import app.cards.Wedge;
import timer.DelayedAction;
import gamestate.ConsonantState;
import gamestate.PuzzleStartState;
import gamestate.SolvePhase;
import gamestate.SpinBonusState;
import gamestate.SpinState;
import gamestate.VowelPhase;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class AutoSolver extends Player {

	/**
	 * Seeded from the current time, so the rolls differ between runs.
	 */
	private Random random;
	/**
	 * Raises the letter count under which shouldRiskSolve rolls, and raises the guess methods'
	 * chance of aiming at letters in the answer.
	 */
	private int difficulty;
	// letter -> 1 (in the solution, not yet guessed), 2 (guessed) or 3 (otherwise)
	private TreeMap vowels, consonants;
	private CancellableTask currentCallback;

	public AutoSolver(int difficulty) {
		this.difficulty = difficulty;
		random = new Random(new Date().getTime());
		vowels = new TreeMap();
		consonants = new TreeMap();
	}

	/**
	 * Returns a value in [start, max). Random.nextInt throws IllegalArgumentException unless max
	 * is greater than start.
	 */
	private int randomInRange(int start, int max) {
		return start + random.nextInt(max - start);
	}

	/**
	 * The spin-state checks run in priority order: use the bonus, then a solve attempt (action 3),
	 * then a letter try (action 1), then a spin while letters remain, and action 3 when none
	 * remain.
	 */
	private void playTurn() {
		updateLetterStates();
		if ((GameScreen.getInstance().getSceneState().getCurrentState() instanceof SpinState) || (GameScreen.getInstance().getSceneState().getCurrentState() instanceof SpinBonusState)) {
			if (canUseBonus())
				useDoubleLetter();
			else if (shouldRiskSolve())
				GameScreen.getInstance().sendPlayerAction(id, 3);
			else if (shouldTryLetter())
				GameScreen.getInstance().sendPlayerAction(id, 1);
			else if (hasUnguessedLetters())
				startSpin();
			else
				GameScreen.getInstance().sendPlayerAction(id, 3);
		}
		else if (GameScreen.getInstance().getSceneState().getCurrentState() instanceof ConsonantState)
			guessConsonant();
		else if (GameScreen.getInstance().getSceneState().getCurrentState() instanceof VowelPhase)
			guessVowel();
		else if (GameScreen.getInstance().getSceneState().getCurrentState() instanceof SolvePhase)
			solvePuzzle();
		else if (GameScreen.getInstance().getSceneState().getCurrentState() instanceof PuzzleStartState)
			acceptBonus();
	}

	/**
	 * The roll is drawn even when the score check rejects. With two unrevealed vowels the cut is
	 * 100 - 40 = 60, so 39 rolls in 100 pass. With five or more vowels the cut is zero or below,
	 * and nearly every roll passes.
	 */
	private boolean shouldTryLetter() {
		int vowelsRemaining = countRemainingVowels();
		int shouldTry = randomInRange(0, 100);
		if (getScore() < 50)
			return false;
		return shouldTry > 100 - (vowelsRemaining * 20);
	}

	/**
	 * Rolls only when the remaining letter count is at most 2 * difficulty + 1, one roll per
	 * letter. At difficulty 1 that means three letters or fewer, and each roll passes above 90,
	 * nine chances in 100. With no letters left the result is false.
	 */
	private boolean shouldRiskSolve() {
		int lettersRemaining = GameScreen.getInstance().getPuzzlePanel().remainingLetters;
		if (lettersRemaining <= (difficulty * 2) + 1) {
			for (int i = 0; i < lettersRemaining; i++) {
				int riskRoll = randomInRange(0, 100);
				if (riskRoll > 100 - ((3 - difficulty) * 5))
					return true;
			}
		}
		return false;
	}

	/**
	 * The strength is drawn from [240, 280) when the task fires, not when it is scheduled.
	 */
	private void startSpin() {
		GameScreen.getInstance().clearBoardHint(id);
		currentCallback = new CancellableTask() {

			@Override
			public void run(DelayedAction action) {
				GameScreen.getInstance().clearBoardPanel();
				int strength = randomInRange(240, 280);
				GameScreen.getInstance().getWheel().startSpin(strength);
			}
		};
		GameScreen.getInstance().registerUpdateHandler(new DelayedAction(4.0f, currentCallback));
	}

	private boolean hasUnguessedLetters() {
		return GameScreen.getInstance().getPuzzlePanel().hasUnguessedLetters();
	}

	/**
	 * After a delay of 2.0 it reports a spin result of true for this seat without turning the
	 * wheel.
	 */
	private void useDoubleLetter() {
		GameScreen.getInstance().clearBoardHint(id);
		currentCallback = new CancellableTask() {

			@Override
			public void run(DelayedAction action) {
				GameScreen.getInstance().clearBoardPanel();
				GameScreen.getInstance().onSpinResult(id, true);
			}
		};
		GameScreen.getInstance().registerUpdateHandler(new DelayedAction(2.0f, currentCallback));
	}

	private void acceptBonus() {
		GameScreen.getInstance().clearBoardHint(id);
		currentCallback = new CancellableTask() {

			@Override
			public void run(DelayedAction action) {
				GameScreen.getInstance().clearBoardPanel();
				GameScreen.getInstance().onBonusResult(id, true);
			}
		};
		GameScreen.getInstance().registerUpdateHandler(new DelayedAction(2.0f, currentCallback));
	}

	/**
	 * All of these must hold: the spin-bonus state, a hazard card, a money wedge worth more than
	 * 100 under the wheel, and at least one consonant in state 1.
	 */
	private boolean canUseBonus() {
		if (isSpinBonusState()) {
			if (hasHazardCard()) {
				Wedge c = GameScreen.getInstance().getWheel().getCurrentWedge();
				if (c instanceof MoneyWedge) {
					if (((MoneyWedge) c).getAmount() > 100) {
						int consonantsRemaining = countRemainingConsonants();
						if (consonantsRemaining > 0)
							return true;
					}
				}
			}
		}
		return false;
	}

	private boolean isSpinBonusState() {
		return GameScreen.getInstance().getSceneState().getCurrentState() instanceof SpinBonusState;
	}

	/**
	 * Counts only state 1, so the result reflects the answer only after updateLetterStates has
	 * run.
	 */
	private int countRemainingVowels() {
		int count = 0;
		Iterator iter = vowels.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			if ((Integer) entry.getValue() == 1) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Same count for consonants, printing each entry and the total to standard output.
	 */
	private int countRemainingConsonants() {
		int count = 0;
		Iterator iter = consonants.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			System.out.println("key: " + entry.getKey() + ", value: " + entry.getValue());
			if ((Integer) entry.getValue() == 1) {
				count++;
			}
		}
		System.out.println("consonantsRemaining: " + count);
		return count;
	}

	/**
	 * Rewrites only letters that appear in the answer. Each becomes 1 if not yet guessed and 2 if
	 * guessed, and every other letter keeps its state. For the answer CAT with A already guessed,
	 * A becomes 2 and C and T become 1. String.contains is case-sensitive, so keys must match the
	 * answer's case.
	 */
	private void updateLetterStates() {
		Iterator iter = vowels.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			String toGuess = GameScreen.getInstance().getPuzzlePanel().getAnswer();
			if (toGuess.contains(key)) {
				boolean isNotGuessed = !GameScreen.getInstance().getPuzzlePanel().guessedLetters.contains(key);
				Integer state = isNotGuessed ? 1 : 2;
				entry.setValue(state);
			}
		}
		iter = consonants.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			String toGuess = GameScreen.getInstance().getPuzzlePanel().getAnswer();
			if (toGuess.contains(key)) {
				boolean isNotGuessed = !GameScreen.getInstance().getPuzzlePanel().guessedLetters.contains(key);
				Integer state = isNotGuessed ? 1 : 2;
				entry.setValue(state);
			}
		}
	}

	@Override
	public void reset() {
		super.reset();
		initLetters();
	}

	/**
	 * Each character of the alphabet's strings becomes a one-character key with state 3. put
	 * overwrites existing keys but leaves keys missing from the new strings.
	 */
	public void initLetters() {
		WordState ws = GameScreen.getInstance().getPuzzlePanel().getAlphabet();
		String charlist = ws.getVowels();
		for (int i = 0; i < charlist.length(); ++i)
			vowels.put("" + charlist.charAt(i), 3);
		charlist = ws.getConsonants();
		for (int i = 0; i < charlist.length(); ++i)
			consonants.put("" + charlist.charAt(i), 3);
	}

	/**
	 * Defers playTurn by 1.0, so the decision reads the scene state at the moment the task fires.
	 */
	@Override
	public void takeTurn() {
		currentCallback = new CancellableTask() {

			@Override
			public void run(DelayedAction action) {
				playTurn();
			}
		};
		GameScreen.getInstance().registerUpdateHandler(new DelayedAction(1.0f, currentCallback));
	}

	private void guessVowel() {
		GameScreen.getInstance().clearBoardHint(id);
		currentCallback = new CancellableTask() {

			@Override
			public void run(DelayedAction action) {
				GameScreen.getInstance().clearBoardPanel();
				// The target state defaults to 3, letters outside the answer. A roll above 50 - 20
				// * difficulty switches it to 1. At difficulty 1 the cut is 30, so 69 rolls in 100
				// switch; at difficulty 3 every roll switches.
				int goodList = 3;
				int chance = randomInRange(0, 100);
				if (chance > 50 - (difficulty * 20))
					goodList = 1;
				List matchingLetters = new ArrayList();
				List otherLetters = new ArrayList();
				Iterator iter = vowels.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					// Letters already guessed on the board are skipped. The rest go to
					// matchingLetters when their state equals the target, otherwise to
					// otherLetters unless they are marked 2.
					if (GameScreen.getInstance().getPuzzlePanel().guessedLetters.contains((String) entry.getKey()))
						continue;
					if ((Integer) entry.getValue() == goodList) {
						matchingLetters.add((String) entry.getKey());
					}
					else if ((Integer) entry.getValue() != 2) {
						otherLetters.add((String) entry.getKey());
					}
				}
				Integer desiredState = 2;
				Map.Entry thisVowel = null;
				// A random pick from matchingLetters is preferred, and otherLetters is used only
				// when that list is empty. The map is then scanned for the entry with that key.
				if (matchingLetters.size() > 0) {
					int index = randomInRange(0, matchingLetters.size());
					Iterator iter1 = vowels.entrySet().iterator();
					while (iter1.hasNext()) {
						Map.Entry entry = (Map.Entry) iter1.next();
						if (((String) entry.getKey()).equals(matchingLetters.get(index))) {
							thisVowel = entry;
						}
					}
				}
				else {
					int index = randomInRange(0, otherLetters.size());
					Iterator iter1 = vowels.entrySet().iterator();
					while (iter1.hasNext()) {
						Map.Entry entry = (Map.Entry) iter1.next();
						if (((String) entry.getKey()).equals(otherLetters.get(index))) {
							thisVowel = entry;
						}
					}
				}
				// Marking the pick as 2 keeps a miss out of later lists, because
				// updateLetterStates rewrites only letters found in the answer.
				thisVowel.setValue(desiredState);
				GameScreen.getInstance().submitGuess(id, (String) thisVowel.getKey());
			}
		};
		GameScreen.getInstance().registerUpdateHandler(new DelayedAction(3.0f, currentCallback));
	}

	/**
	 * Same selection as guessVowel but over the consonant map, ending in a consonant guess.
	 */
	private void guessConsonant() {
		GameScreen.getInstance().clearBoardHint(id);
		currentCallback = new CancellableTask() {

			@Override
			public void run(DelayedAction action) {
				GameScreen.getInstance().clearBoardPanel();
				int goodList = 3;
				int chance = randomInRange(0, 100);
				if (chance > 50 - (difficulty * 20))
					goodList = 1;
				List matchingLetters = new ArrayList();
				List otherLetters = new ArrayList();
				Iterator iter = consonants.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String key = (String) entry.getKey();
					if (GameScreen.getInstance().getPuzzlePanel().guessedLetters.contains(key))
						continue;
					if ((Integer) entry.getValue() == goodList) {
						matchingLetters.add((String) entry.getKey());
					}
					else if ((Integer) entry.getValue() != 2) {
						otherLetters.add((String) entry.getKey());
					}
				}
				Integer desiredState = 2;
				Map.Entry thisConsonant = null;
				if (matchingLetters.size() > 0) {
					int index = randomInRange(0, matchingLetters.size());
					Iterator iter1 = consonants.entrySet().iterator();
					while (iter1.hasNext()) {
						Map.Entry entry = (Map.Entry) iter1.next();
						if (((String) entry.getKey()).equals(matchingLetters.get(index))) {
							thisConsonant = entry;
						}
					}
				}
				else {
					int index = randomInRange(0, otherLetters.size());
					Iterator iter1 = consonants.entrySet().iterator();
					while (iter1.hasNext()) {
						Map.Entry entry = (Map.Entry) iter1.next();
						if (((String) entry.getKey()).equals(otherLetters.get(index))) {
							thisConsonant = entry;
						}
					}
				}
				thisConsonant.setValue(desiredState);
				GameScreen.getInstance().guessConsonant(id, (String) thisConsonant.getKey());
			}
		};
		GameScreen.getInstance().registerUpdateHandler(new DelayedAction(3.0f, currentCallback));
	}

	/**
	 * After a delay of 4.0 it submits the answer string read from the puzzle panel as this seat's
	 * solve.
	 */
	private void solvePuzzle() {
		GameScreen.getInstance().clearBoardHint(id);
		currentCallback = new CancellableTask() {

			@Override
			public void run(DelayedAction action) {
				GameScreen.getInstance().clearBoardPanel();
				String toGuess = GameScreen.getInstance().getPuzzlePanel().getAnswer();
				GameScreen.getInstance().submitSolveGuess(id, toGuess);
			}
		};
		GameScreen.getInstance().registerUpdateHandler(new DelayedAction(4.0f, currentCallback));
	}

}
