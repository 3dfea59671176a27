/*
 * Sets up on-screen cues for this seat from the current scene state rather than choosing a move.
 * Spin and spin-bonus states highlight the player, the consonant, vowel and solve states open the
 * matching choice hint, and the puzzle-start state starts the panel timer. Any other state changes
 * nothing.
 */
package app.game;

import app.game.seat.Keyboard;
import gamestate.ConsonantState;
import gamestate.PuzzleStartState;
import gamestate.SolvePhase;
import gamestate.SpinBonusState;
import gamestate.SpinState;
import gamestate.VowelPhase;

public class ActionDispatcher extends Player {

	@Override
	public void takeTurn() {
		if (GameScreen.getInstance().getSceneState().getCurrentState() instanceof SpinState || GameScreen.getInstance().getSceneState().getCurrentState() instanceof SpinBonusState) {
			// The outer test lets in only the two spin states, so this branch runs only in the
			// spin-bonus state, and only with a hazard card and unguessed letters.
			if (!(GameScreen.getInstance().getSceneState().getCurrentState() instanceof SpinState)) {
				if (hasHazardCard()) {
					if (GameScreen.getInstance().getPuzzlePanel().hasUnguessedLetters()) {
						GameScreen.getInstance().updateBoardHighlight(id, true);
					}
				}
			}
			GameScreen.getInstance().setPlayerHighlight(id, true);
		}
		else if (GameScreen.getInstance().getSceneState().getCurrentState() instanceof ConsonantState)
			GameScreen.getInstance().onTryChoice(id, Keyboard.HintMode.TRYCONSONANT);
		else if (GameScreen.getInstance().getSceneState().getCurrentState() instanceof VowelPhase)
			GameScreen.getInstance().onTryChoice(id, Keyboard.HintMode.TRYVOWEL);
		else if (GameScreen.getInstance().getSceneState().getCurrentState() instanceof SolvePhase)
			GameScreen.getInstance().onTryChoice(id, Keyboard.HintMode.TRYSOLVE);
		else if (GameScreen.getInstance().getSceneState().getCurrentState() instanceof PuzzleStartState) {
			GameScreen.getInstance().setPanelTimer(id, true);
		}
	}

}
