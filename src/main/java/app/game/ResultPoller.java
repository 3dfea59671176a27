/*
 * Seat driven by queued GameAction entries. takeTurn schedules pollResult, which takes the next
 * entry from the screen and replays it through the screen calls matching its type code. An empty
 * queue schedules takeTurn again, so polling goes on until an entry arrives, with no limit on
 * retries.
 */
package app.game;

import app.data.GameAction;
import timer.DelayedAction;

public class ResultPoller extends Player {

	/**
	 * Counts empty polls in a row. From 20 on, the retry delay grows from 1 to 30 and the count
	 * stops rising until an entry resets it to 0.
	 */
	private int waitTicks = 0;
	private CancellableTask pending;
	
	public ResultPoller() {
		
	}
	
	private void pollResult() {
		GameAction action = GameScreen.getInstance().nextQueuedEntry();
		if(action==null) {
			if(waitTicks >= 20) {
				pending = new CancellableTask() {

					@Override
					public void run(DelayedAction delayed) {
						takeTurn();
					}
				};
				GameScreen.getInstance().registerUpdateHandler(new DelayedAction(30, pending));
				return;
			}
			// The hint is cleared only on the first empty poll of a wait.
			if(waitTicks==0)
				GameScreen.getInstance().clearBoardHint(id);
			waitTicks++;
			pending = new CancellableTask() {

				@Override
				public void run(DelayedAction delayed) {
					takeTurn();
				}
			};
			GameScreen.getInstance().registerUpdateHandler(new DelayedAction(1, pending));
		}
		else {
			GameScreen.getInstance().clearBoardPanel();
			waitTicks = 0;
			GameScreen.getInstance().setPendingPuzzle(action);
			switch(action.getType()) {
			case 7: {
				GameScreen.getInstance().guessConsonant(id, action.getArgs());
			}break;
			case 6: {
				GameScreen.getInstance().submitGuess(id, action.getArgs());
			}break;
			case 9: {
				GameScreen.getInstance().submitSolveGuess(id, action.getArgs());
			}break;
			case 4: {
				GameScreen.getInstance().onSpinResult(id, true);
			}break;
			case 3: {
				GameScreen.getInstance().onBonusResult(id, action.getArgs().equals("1") ? true : false);
			}break;
			case 10: {
				// This local id shadows the seat's id, so the player removed is the one named in
				// the entry's args.
				int id = Integer.parseInt(action.getArgs());
				GameScreen.getInstance().eliminatePlayer(id);
			}break;
			case 5: {
				GameScreen.getInstance().sendPlayerAction(id, 1);
			}break;
			case 8: {
				GameScreen.getInstance().sendPlayerAction(id, 3);
			}break;
			case 2: {
				int finalTurn = Integer.parseInt(action.getArgs());
				GameScreen.getInstance().getWheel().setTargetIndex(finalTurn);
			}break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void takeTurn() {
		pending = new CancellableTask() {

			@Override
			public void run(DelayedAction delayed) {
				pollResult();
			}
		};
		GameScreen.getInstance().registerUpdateHandler(new DelayedAction(1, pending));
	}

}
