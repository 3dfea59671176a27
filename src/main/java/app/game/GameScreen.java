/*
 * Runs one three-player game of spinning a wheel and solving letter puzzles as a scene. startGame
 * (or startGame followed by restoreGame) builds the players, puzzle panel, wheel, keyboard and
 * side widgets, lays them out for portrait or landscape, loads sounds and starts a state machine.
 * Callers pass a player id to the handlers, and most handlers act only when that id is the current
 * player and the state machine holds the expected state type, then forward to that state. Request
 * flags set from outside are consumed in onUpdate before the scene and the state machine are
 * ticked. Progress is saved as a Game snapshot from buildSavedGame, and endRoundAndSave books the
 * local user's statistics and switches to the exit state.
 */
package app.game;

import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.pelrilix.obnonor.R;

import app.cards.Wedge;
import app.data.ActionDao;
import app.data.BoardState;
import app.data.DatabaseHelper;
import app.data.Game;
import app.data.GameAction;
import app.data.GameDao;
import app.data.PanelDao;
import app.data.PanelSetting;
import app.data.PlayerSlot;
import app.data.PreferencesDao;
import app.data.Session;
import app.data.User;
import app.data.UserFriendDao;
import app.game.seat.Keyboard;
import app.game.seat.OptionButtons;
import app.game.seat.PlayerArea;
import app.game.seat.PuzzlePanel;
import app.game.seat.TimerRing;
import app.game.seat.WheelProgressBar;
import app.game.seat.WheelScene;
import app.game.seat.WinnerScene;
import backgrounds.SpriteBackground;
import core.Scene;
import gamestate.Constants;
import gamestate.ConsonantState;
import gamestate.ExitGameState;
import gamestate.GameState;
import gamestate.PuzzleStartState;
import gamestate.SolvePhase;
import gamestate.SpinBonusState;
import gamestate.SpinState;
import gamestate.StateMachine;
import gamestate.VowelPhase;
import gamestate.VowelState;
import input.TouchEvent;
import modifier.Fade;
import modifier.MoveYModifier;
import music.Music;
import music.MusicLoader;
import sound.Sound;
import sound.SoundLoader;
import sprite.Sprite;
import timer.DelayedAction;
import obnonor.ActivityGame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class GameScreen extends Scene {

	/**
	 * Assigned in the constructor, so each new GameScreen replaces the one that getInstance
	 * returns.
	 */
	private static GameScreen instance;

	/**
	 * While false, saveProgress writes nothing; restoreGame clears it for the duration of a
	 * restore and startGame sets it once loading is done.
	 */
	private boolean loaded;
	private DatabaseHelper dbHelper;
	private ActivityGame game;
	/**
	 * Wedge stored by setPrize, saved as the previous wedge type and, on bonusRequested, swapped
	 * onto the wheel and cleared.
	 */
	private Wedge pendingPrize;
	private Session settings;
	/**
	 * The one delayed task that hides the keyboard or the winner scene; each new task cancels the
	 * previous one, so only the latest one can clear the child scene.
	 */
	private CancellableTask pendingCallback;
	private WinnerScene bonusStage;
	private boolean solved;

	public Sound flipSound = null;
	public Sound winkSound = null;
	public Music applauseSound = null;

	//Signals for UI update from Update Thread

	// Callback configurations and variables
	public boolean rotationToggleRequested = false;
	/**
	 * Each request flag is read and cleared in onUpdate, one pass per frame after the first;
	 * exitRequested and cancelRequested return early, so the scene and state machine are not
	 * ticked on that frame.
	 */
	public boolean hintRequested = false;
	public boolean nextPlayerRequested = false;
	public boolean turnEndRequested = false;
	public boolean bonusRequested = false;
	public boolean exitRequested = false;
	public boolean resetRequested = false;
	public boolean refreshRequested = false;
	public boolean cancelRequested = false;

	// Elements of current scene
	private int localId;
	/**
	 * Server and user ids stay -1 until restoreGame or setUserId supply them, and buildSavedGame
	 * writes them out as they are.
	 */
	private int gameId;
	private int userId;

	/**
	 * Null until startGame or restoreGame creates it; every handler that checks the state type
	 * dereferences it.
	 */
	private StateMachine sceneState;// State Machine for the game
	private Player[] players;
	/**
	 * -1 until startGame, so getCurrentPlayer cannot be used before a game is started.
	 */
	private int currentPlayerIndex;
	private int roundIndex;

	/**
	 * Panel ids (Integer) for the game, one per round, indexed by roundIndex.
	 */
	private ArrayList puzzleIds;
	private PuzzlePanel puzzlePanel;
	private OptionButtons tileRow;

	// Bit flags of running score animations; the score loop plays while any is set
	public int keyFlags = 0;
	/**
	 * onUpdate skips the first frame it gets and then clears this.
	 */
	public boolean skipFrame = true;
	/**
	 * Lets onUpdate dismiss the loading indicator exactly once.
	 */
	public boolean needsRefresh = true;
	private PlayerArea letterBoard;
	private WheelScene wheel;
	private TimerRing scorePanel;
	private WheelProgressBar timerBar;
	private Keyboard guessPanel;

	/**
	 * Actions added by queueEntry and written, then cleared, by saveProgress.
	 */
	private ArrayList pendingEntries;
	/**
	 * Action whose status saveProgress sets to 4 when no queued entries are waiting.
	 */
	private GameAction pendingPuzzle;
	/**
	 * Read buffer for nextQueuedEntry, refilled from the database.
	 */
	private ArrayList queuedEntries;
	/**
	 * Generator seeded from the current panel id; its count is saved so a restored game resumes
	 * the same sequence.
	 */
	private FakeRandom currentRound;
	/**
	 * The three dates map to the saved start date, last move date and last update date
	 * respectively in buildSavedGame and restoreGame.
	 */
	private Date startedAt;
	private Date updatedAt;
	private Date finishedAt;

	/**
	 * Reads the preferences row with id 1 once; its user id later picks the local player in
	 * endRoundAndSave and filters actions in nextQueuedEntry. All game widgets stay null until
	 * startGame.
	 */
	public GameScreen() {
		loaded = false;
		instance = this;
		game = ActivityGame.getInstance();
		dbHelper = new DatabaseHelper(game);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		settings = PreferencesDao.findById(1, db);
		db.close();
		localId = -1;
		gameId = -1;
		userId = -1;

		players = null;
		currentPlayerIndex = -1;
		roundIndex = 0;

		puzzleIds = null;
		sceneState = null;// State Machine for the game
		pendingPrize = null;
		puzzlePanel = null;
		wheel = null;
		timerBar = null;
		guessPanel = null;
		tileRow = null;
		letterBoard = null;
		scorePanel = null;
		startedAt = new Date();
		updatedAt = new Date();
		finishedAt = new Date();
		solved = false;

		pendingEntries = new ArrayList();
		pendingPuzzle = null;
		queuedEntries = new ArrayList();
		currentRound = null;
	}

	/**
	 * Lazily creates the screen on first use; later calls return the same object until a new one
	 * is constructed.
	 */
	public static GameScreen getInstance() {
		if (instance == null)
			instance = new GameScreen();
		return instance;
	}

	/**
	 * Slides the keyboard up from below the game area over 0.2 s, so its bottom half sits
	 * off-screen. Returns at once if it is already accepting input, so repeat calls don't restart
	 * the animation.
	 */
	private void showWheelResult() {
		if (guessPanel.isAcceptingInput()) {
			return;
		}

		guessPanel.setAcceptingInput(true);
		setChildScene(guessPanel, false, false, false);

		// A hide task still pending from startCountdown would otherwise clear the child scene just
		// after the keyboard was shown.
		if(pendingCallback != null) {
			pendingCallback.cancel();
		}

		guessPanel.clearModifiers();
		guessPanel.registerModifier(new MoveYModifier(
				0.2f,
				game.gameHeight,
				game.screenHeight * 1f -
						guessPanel.getScaledHalfHeight() * 1f
		));
		guessPanel.hideWord();
	}

	/**
	 * Setting roundIndex to 10 marks every round as played, as the games list reads it.
	 * The snapshot below therefore records the finished round count.
	 */
	private void endRoundAndSave() {
		roundIndex = 10;

		// Built after roundIndex is set, so findWinner and the snapshot both see the finished
		// round count.
		Game gameState = buildSavedGame();
		PlayerSlot winnerSlot = gameState.findWinner();
		// No player slot from findWinner means the game ended in a draw.
		boolean gameDraw = (winnerSlot == null);

		// Statistics are booked only for the player whose id matches the session user; the other
		// two players are not written here.
		Player activePlayer = findPlayerById(settings.getUserId());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		User activeUser = UserFriendDao.findById(activePlayer.getId(), db);

		// Total score grows by this game's total, and the best score is replaced only when
		// exceeded: a total of 500 over a best of 300 stores 500.
		activeUser.setTotalScore(activeUser.getTotalScore() + activePlayer.getTotal());
		if (activePlayer.getTotal() > activeUser.getBestScore()) {
			activeUser.setBestScore(activePlayer.getTotal());
		}

		if (gameDraw) {
			activeUser.setGamesDraw(activeUser.getGamesDraw() + 1);
		} else if (activePlayer.getId() == winnerSlot.getUserId()) {
			activeUser.setGamesWon(activeUser.getGamesWon() + 1);
		} else {
			activeUser.setGamesLost(activeUser.getGamesLost() + 1);
		}

		activeUser.setDirty(true);
		UserFriendDao.update(activeUser, db);
		db.close();
		// The exit state is entered only after the user row is written and the database closed.
		sceneState.setState(new ExitGameState());
	}


	public Player getPlayerAt(int i) {
		return players[i];
	}

	/**
	 * Returns the winning player, or, on a draw, a new placeholder with total -1 and the draw name
	 * and avatar. Each call builds a full snapshot to find the winner.
	 */
	public Player getActivePlayer() {
		Game gameState = buildSavedGame();
		PlayerSlot winnerSlot = gameState.findWinner();
		boolean gameDraw = (winnerSlot == null);
		if (gameDraw) {
			Player player = new IdleState();
			player.setTotal(-1);
			player.setName(game.getString(R.string.app_draw));
			player.setAvatar(DatabaseHelper.toBitmap(game.getResources().getDrawable(R.drawable.avatar_draw)));
			return player;
		} else {
			return findPlayerById(winnerSlot.getUserId());
		}
	}

	public StateMachine getSceneState() {
		return sceneState;
	}

	public Wedge getPendingPrize() {
		return pendingPrize;
	}

	public int getUserId() {
		return userId;
	}

	public WheelScene getWheel() {
		return wheel;
	}

	public WheelProgressBar getTimerBar() {
		return timerBar;
	}

	/**
	 * Fades the winner scene from its current alpha to 0 over 1 s and clears the child scene 0.5 s
	 * later, while the fade is still running.
	 */
	public void startBonusRound() {
		bonusStage.clearModifiers();
		bonusStage.registerModifier(new Fade(1f, bonusStage.getAlpha(), 0f));

		if (pendingCallback != null) {
			pendingCallback.cancel();
		}//if

		pendingCallback = new CancellableTask() {
			@Override
			public void run(DelayedAction a) {
				bonusStage.clearModifiers();
				clearChildScene();
			}
		};
		registerUpdateHandler(new DelayedAction(0.5f, pendingCallback));
	}


	/**
	 * Slides the keyboard down off the game area over the given duration and stops input; returns
	 * at once if input is already off. The child scene is cleared after a fixed 0.4 s whatever the
	 * duration.
	 */
	public void startCountdown(float duration) {
		if (!guessPanel.isAcceptingInput()) {
			return;
		}

		guessPanel.setAcceptingInput(false);
		guessPanel.clearModifiers();
		guessPanel.registerModifier(new MoveYModifier(duration,
				guessPanel.getY(),
				game.gameHeight));

		if(pendingCallback != null) {
			pendingCallback.cancel();
		}

		pendingCallback = new CancellableTask() {
			@Override
			public void run(DelayedAction action) {
				guessPanel.clearModifiers();
				clearChildScene();
			}
		};

		registerUpdateHandler(new DelayedAction(0.4f, pendingCallback));
	}

	/**
	 * Only hides the puzzle cursor.
	 */
	public void spinWheel() {
		puzzlePanel.hideCursor();
	}

	/**
	 * Checks the three slots in order and returns null when no id matches; callers such as
	 * addPlayerScore and applyBankruptcy dereference the result directly.
	 */
	public Player findPlayerById(int id) {
		return (players[0].getId() == id) ? players[0] :
			   (players[1].getId() == id) ? players[1] :
			   (players[2].getId() == id) ? players[2] :
			   null;
	}

	/**
	 * The same value goes to the player model and to the board, so both see the change at once.
	 */
	public void addPlayerScore(int pid, int value) {
		findPlayerById(pid).addScore(value);
		letterBoard.setPlayerScore(pid, value);
	}

	// Control trough game flow
	public void startGame(Player player1, Player player2, Player player3, ArrayList panels) {
		// The array is replaced on every call, and restoreGame later overwrites its slots in
		// place.
		players = new Player[3];
		players[0] = player1;
		players[1] = player2;
		players[2] = player3;

		currentPlayerIndex = 0;
		roundIndex = 0;
		puzzleIds = panels;
		// The generator starts at count 0 for the first panel; restoreGame rebuilds it with a
		// saved count.
		currentRound = new FakeRandom((Integer)(panels.get(0)), 0);
		// The panel is created and loaded from the database only on the first call; later calls
		// keep the existing panel object.
		if(puzzlePanel == null) {
			SQLiteDatabase panelsDB = dbHelper.getReadableDatabase();
			app.data.PuzzlePanel setting = PanelDao.getPanel((Integer)(panels.get(roundIndex)), panelsDB);
			panelsDB.close();

			puzzlePanel = new PuzzlePanel();
			puzzlePanel.attachPuzzle(setting);
		}

		if(puzzlePanel != null) {
			// Computer players get fresh letter lists before the first turn.
			for (int i = 0; i < 3; i++) {
				if (players[i] instanceof AutoSolver) {
					AutoSolver ai = (AutoSolver) players[i];
					ai.initLetters();
				}//if
			}//for

			// The wheel is created only once
			if (wheel == null) {
				wheel = new WheelScene();
				wheel.setEnabled(false);
			}

			Sprite spriteScene = new Sprite(
					0f,
					0f,
					game.screenWidth, game.gameHeight,
					ImageCache.getInstance().getBitmap(R.drawable.game_background),
					game.getBufferManager());
			setBackground(new SpriteBackground(spriteScene));
			// Unlike the wheel, these widgets are recreated on every call, so the layout methods
			// below must run after them.
			letterBoard = new PlayerArea();

			tileRow = new OptionButtons();
			guessPanel = new Keyboard();
			scorePanel = new TimerRing();
			bonusStage = new WinnerScene();
			timerBar = new WheelProgressBar();

			// Portrait is chosen when the game height is at least the screen width: 1280 high by
			// 720 wide gives portrait, 720 by 1280 gives landscape.
			if(game.gameHeight >= game.screenWidth) {
				layoutPortrait();
			} else {
				layoutLandscape();
			}//if

			// A new game starts in VowelState.
			sceneState = new StateMachine(new VowelState());

			// An IOException stops at the failing file, so every sound after it stays null while
			// loaded is still set to true.
			try {
				flipSound = SoundLoader.createFromAsset(ActivityGame.getInstance().getSoundManager(), game, "sounds/flip.ogg");
				winkSound = SoundLoader.createFromAsset(ActivityGame.getInstance().getSoundManager(), game, "sounds/wink.ogg");
				applauseSound = MusicLoader.createFromAsset(game.getMusicManager(), game, "sounds/applause.ogg");
				bankruptSound = SoundLoader.createFromAsset(game.getSoundManager(), game, "sounds/bankrupt.ogg");
				moneySound = SoundLoader.createFromAsset(game.getSoundManager(), game, "sounds/money.ogg");
				badWedgeSound = SoundLoader.createFromAsset(game.getSoundManager(), game, "sounds/badwedge.ogg");
				specialSound = SoundLoader.createFromAsset(game.getSoundManager(), game, "sounds/special.ogg");
				adsSound = SoundLoader.createFromAsset(game.getSoundManager(), game, "sounds/ads.ogg");
				drumrollSound = SoundLoader.createFromAsset(game.getSoundManager(), game, "sounds/drumroll.ogg");
				endTurnSound = SoundLoader.createFromAsset(game.getSoundManager(), game, "sounds/endturn.ogg");
				balloonSound = SoundLoader.createFromAsset(game.getSoundManager(), game, "sounds/balloon.ogg");
				tickTackSound = SoundLoader.createFromAsset(ActivityGame.getInstance().getSoundManager(),
						ActivityGame.getInstance(), "sounds/ticktack.ogg");
				keyboardSound = SoundLoader.createFromAsset(ActivityGame.getInstance().getSoundManager(),
						ActivityGame.getInstance(), "sounds/keyboardSound.ogg");
				scoreLoopSound = MusicLoader.createFromAsset(game.getMusicManager(), game, "sounds/scoreloop.ogg");
				// Looping lets acquireKeyFlag keep it running until releaseKeyFlag pauses it.
				scoreLoopSound.setLooping(true);
				scoreEndSound = SoundLoader.createFromAsset(game.getSoundManager(), game, "sounds/scoreend.ogg");

			} catch (IOException e) {
				e.printStackTrace();
			}
			this.loaded = true;
		}
	}

	/**
	 * The current player's level rises and the other two gain a rank. A new game draws up to 10
	 * panels, one per round; the game ends after the last one.
	 */
	public void advanceTurn() {
		// Compares ids with the current player, so the current player gets one won count and each
		// other player one lost count.
		for (int i = 0; i < 3; i++) {
			if (getCurrentPlayer().getId() == players[i].getId()) {
				players[i].setWonCount(players[i].getWonCount() + 1);
			} else {
				players[i].setLostCount(players[i].getLostCount() + 1);
			}
		}
		// Rounds are counted against the panel list: with 10 ids, the call that makes roundIndex
		// 10 ends the game.
		roundIndex++;
		if (roundIndex < puzzleIds.size()) {// execute the next puzzle
			SQLiteDatabase panelsDB = dbHelper.getReadableDatabase();
			app.data.PuzzlePanel setting = PanelDao.getPanel((Integer) (puzzleIds.get(roundIndex)), panelsDB);
			panelsDB.close();

			puzzlePanel.setPuzzle(setting);
			currentRound = new FakeRandom((Integer) (puzzleIds.get(roundIndex)), 0);
			// Wedges are rebuilt and the generator restarts at count 0 for the new panel.
			wheel.rebuildWedges();
			// The computer players start the new panel with fresh letter lists.
			for (int i = 0; i < 3; i++) {
				if (players[i] instanceof AutoSolver)
					((AutoSolver) players[i]).initLetters();
			}
			// VowelState is entered only if a next player was found; otherwise selectNextPlayer
			// has already ended the game.
			if (selectNextPlayer())
				sceneState.setState(new VowelState());
		} else {// all rounds played, the game is finished
			endRoundAndSave();
		}//if
	}

	/**
	 * Moves the turn forward modulo 3, at most three steps, skipping players whose type is 6 and
	 * never settling back on the starting index. From index 2 with player 0 at type 6, the steps
	 * visit 0 (skipped) and then 1. If every other player has type 6, the game ends, even when the
	 * current player is still active, and false is returned.
	 */
	public boolean selectNextPlayer() {
		int indexOld = currentPlayerIndex;
		boolean found = false;
		for (int i = 0; i < 3 && !found; i++) {
			// Increments the field itself before the modulo, so index 2 becomes 3 and then 0.
			currentPlayerIndex = (++currentPlayerIndex) % 3;
			if(getCurrentPlayer().getType() != 6 && currentPlayerIndex != indexOld)
				found = true;
		}//for
		if(!found) {
			// END GAME BY ALL ELIMINATED
			endRoundAndSave();
		} else {
			// The board is told the new index only when a player was found.
			letterBoard.setActivePlayer(currentPlayerIndex);
		}//if
		return found;
	}

	public void revealLetter(int player, String letter, boolean key) {
		letterBoard.showMessage(player, letter, key);
	}

	/**
	 * Three cases: queued entries are inserted together with the game snapshot in one transaction;
	 * otherwise a pending puzzle action gets status 4 and is updated with the snapshot; otherwise
	 * only the snapshot is written. If entries and a pending puzzle both exist, the puzzle waits
	 * for a later call.
	 */
	public void saveProgress() {
		if (this.loaded) {
			if (pendingEntries.size() > 0) {
				SQLiteDatabase history = dbHelper.getWritableDatabase();
				history.beginTransaction();
				try {
					ActionDao.insertActions(pendingEntries, history);
					saveGameState(history);
					history.setTransactionSuccessful();
				} finally {
					history.endTransaction();
					history.close();
				}//finally
				// Cleared only after the transaction ends; if the insert throws, the transaction
				// is not marked successful and the exception skips this line, so the entries stay
				// queued.
				pendingEntries.clear();
			} else if (pendingPuzzle != null) {
				pendingPuzzle.setStatus(4);
				SQLiteDatabase history = dbHelper.getWritableDatabase();
				history.beginTransaction();
				try {
					ActionDao.updateActionStatus(pendingPuzzle, history);
					saveGameState(history);
					history.setTransactionSuccessful();
				} finally {
					history.endTransaction();
					history.close();
				}//finally
				pendingPuzzle = null;
			} else {
				SQLiteDatabase stageDB = dbHelper.getWritableDatabase();
				saveGameState(stageDB);
				stageDB.close();
			}//if
		}//if
	}

	/**
	 * Passes a consonant to ConsonantState only for the current player while that state is active.
	 */
	public void guessConsonant(int pid, String ch) {
		Player current = getCurrentPlayer();
		if (current.getId() == pid && (sceneState.getCurrentState() instanceof ConsonantState)) {
			((ConsonantState) sceneState.getCurrentState()).guessConsonant(pid, ch);
		}//if
	}

	/**
	 * Forwards to whatever state is current, with no state-type check; value 4 is what touches in
	 * the bonus phase and cancelRequested send.
	 */
	public void sendPlayerAction(int pid, int value) {
		Player player = getCurrentPlayer();
		if (player.getId() == pid) {
			sceneState.getCurrentState().onResult(pid, value);
		}//if
	}

	public void setPendingPuzzle(GameAction action) {
		pendingPuzzle = action;
	}

	/**
	 * Requires startGame to have run, because players, letterBoard, wheel and puzzlePanel are used
	 * directly. The field mapping must stay the mirror of buildSavedGame.
	 */
	public void restoreGame(Game settings) {
		// Keeps saveProgress from writing a half-restored game.
		loaded = false;
		localId = settings.getLocalId();
		gameId = settings.getId();
		for (int i = 0; i < 3; i++) {
			// Player objects are rebuilt from the saved slots, replacing those given to startGame.
			players[i] = Player.fromData(settings.getPlayers()[i]);
		}//for
		currentPlayerIndex = settings.getActivePlayerIndex();
		roundIndex = settings.getRound();
		letterBoard.refreshPlayers();

		// Type 0 means no saved wedge, and pendingPrize is then left as it was.
		if (settings.getPreviousWedgeType() != 0)
			pendingPrize = Wedge.createWedge(settings.getPreviousWedgeType());

		BoardState hint = settings.getHint();
		wheel.restoreState(hint);

		PanelSetting setting = settings.getPanel();
		puzzlePanel.restoreState(setting);

		puzzleIds = settings.getPanelsIds();

		userId = settings.getUserId();

		// Rebuilt from this round's puzzle id and the count saved from getCount, unlike startGame
		// and advanceTurn, which pass 0.
		currentRound = new FakeRandom((Integer) (puzzleIds.get(roundIndex)), settings.getFakeRandomCount());

		updatedAt = settings.getLastMoveDate();
		startedAt = settings.getStartDate();
		finishedAt = settings.getLastUpdateDate();
		solved = settings.isFinished();

		for (int i = 0; i < 3; i++) {
			if (players[i] instanceof AutoSolver) {
				AutoSolver ai = (AutoSolver) players[i];
				ai.initLetters();
			}//if
		}//for
		// The saved state is entered last, once the fields it reads are restored. A fresh screen
		// has no state machine yet; otherwise the existing one is switched to the saved state.
		if (sceneState == null) {
			sceneState = new StateMachine(GameState.forId(settings.getStateCode()));
		} else {
			sceneState.setState(GameState.forId(settings.getStateCode()));
		}
		loaded = true;
	}

	@Override
	public boolean dispatchTouch(TouchEvent touchEvent) {
		if (super.dispatchTouch(touchEvent) == false && guessPanel.isAcceptingInput()) {
			if(isBonusPhase()) {
				sendPlayerAction(getCurrentPlayer().getId(), 4);
				return true;
			} else {
				return false;
			}//if
		} else {
			return false;
		}//if
	}

	/**
	 * Resets the puzzle panel's solution.
	 */
	public void resetWheelPosition() {
		puzzlePanel.resetSolution();
	}

	/**
	 * Highlights the player on the board only during SpinBonusState.
	 */
	public void updateBoardHighlight(int player, boolean value) {
		if (getCurrentPlayer().getId() == player && (sceneState.getCurrentState() instanceof SpinBonusState)) {
			letterBoard.setPlayerHighlight(player, value);
		}//if
	}

	/**
	 * During PuzzleStartState, enables or disables the player on the board; disabling also stops
	 * the timer sweep through setPanelTimer.
	 */
	public void onVowelGuess(int player, boolean key) {
		if (getCurrentPlayer().getId() == player && (sceneState.getCurrentState() instanceof PuzzleStartState)) {
			letterBoard.setPlayerEnabled(player, key);
			if (!key) {
				setPanelTimer(player, key);
			}//if
		}
	}

	/**
	 * Type 6 marks an eliminated player, as set by eliminatePlayer; every other type counts as
	 * active.
	 */
	public int countActivePlayers() {
		int count = 0;
		for (int i = 0; i < players.length; i++) {
			if(getPlayerAt(i).getType() != 6) {
				count++;
			}//if
		}//for
		return count;
	}

	/**
	 * Shows the winner scene and fades it from 0 to 1 over 1 s; cancelling the pending task keeps
	 * an earlier scheduled clearChildScene from removing it.
	 */
	public void setBonusPlayer(Player player) {
		bonusStage.setWinner(player);
		setChildScene(bonusStage, false, false, true);

		if (pendingCallback != null) {
			pendingCallback.cancel();
		}//if

		bonusStage.clearModifiers();
		bonusStage.setAlpha(0);
		bonusStage.registerModifier(new Fade(1f, 0, 1));
	}

	/**
	 * Starts or stops the sweep on the score panel, for the current player only.
	 */
	public void setPanelTimer(int pid, boolean key) {
		if (getCurrentPlayer().getId() == pid) {
			if (key) {
				scorePanel.startSweep(9f,
						0.5f,
						0.5f);
			} else {
				scorePanel.stopSweep();
			}//if
		}//if
	}

	/**
	 * Passes the guess to the static SolvePhase.solve only in SolvePhase.
	 */
	public void submitSolveGuess(int pid, String word) {
		if (getCurrentPlayer().getId() == pid && (sceneState.getCurrentState() instanceof SolvePhase)) {
			SolvePhase.solve(pid, word, true);
		}//if
	}

	/**
	 * Queued until saveProgress writes it.
	 */
	public void queueEntry(GameAction current) {
		pendingEntries.add(current);
	}

	public void clearBoardPanel() {
		letterBoard.stopThinking();
	}

	/**
	 * Returns true as soon as any of the three players is a ResultPoller, and false after all
	 * three are checked.
	 */
	public boolean hasSpecialPlayer() {
		boolean hasSpecial = false;
		for (int i = 0; i < 3 && !hasSpecial; i++) {
			if (players[i] instanceof ResultPoller) {
				return true;
			}//if
		}//for
		return hasSpecial;
	}

	/**
	 * Marks the player type 6. If they held the turn, play passes to the next player in SpinState;
	 * otherwise the current state is set again on the state machine.
	 */
	public void eliminatePlayer(int pid) {
		Player player = findPlayerById(pid);
		letterBoard.activatePlayer(pid);
		player.setType(6);

		if(getCurrentPlayer().getId() == pid) {
			if (selectNextPlayer())
				getSceneState().setState(new SpinState());
		} else {
			getSceneState().setState(getSceneState().getCurrentState());
		}//if

		// With one or no active player left, the wheel and both option buttons are disabled and
		// the game ends 4 s later. Eliminating one of three leaves 2 and play goes on.
		int count = countActivePlayers();
		if(count <= 1) {
			setTileFlipped(0, false);
			setTileFlipped(1, false);
			setTileFlipped(2, false);
			// A local task, not stored in pendingCallback, so later show or hide calls cannot
			// cancel it.
			CancellableTask pending = new CancellableTask() {
				@Override
				public void run(DelayedAction a) {
					endRoundAndSave();
				}
			};
			registerUpdateHandler(new DelayedAction(4f, pending));
		}
	}

	/**
	 * Passes a vowel to VowelPhase only for the current player while that phase is active.
	 */
	public void submitGuess(int pid, String ch) {
		if (getCurrentPlayer().getId() == pid && sceneState.getCurrentState() instanceof VowelPhase) {
			((VowelPhase) sceneState.getCurrentState()).guessVowel(pid, ch);
		}//if
	}

	/**
	 * Switches the keyboard to the mode that matches both the requested hint and the current
	 * state, then shows the keyboard; solve mode also shows the puzzle cursor. A mismatch between
	 * hint and state does nothing.
	 */
	public void onTryChoice(int pid, Keyboard.HintMode type) {
		if (getCurrentPlayer().getId() == pid) {
			if (type == Keyboard.HintMode.TRYVOWEL &&
					sceneState.getCurrentState() instanceof VowelPhase) {
				guessPanel.setVowelMode();
			} else if (type == Keyboard.HintMode.TRYCONSONANT &&
					sceneState.getCurrentState() instanceof ConsonantState) {
				guessPanel.setConsonantMode();
			} else if (type == Keyboard.HintMode.TRYSOLVE &&
					sceneState.getCurrentState() instanceof SolvePhase) {
				guessPanel.setSolveMode();
				showWheelResult();
				puzzlePanel.showCursor();
				return;
			} else {
				return;
			}//if

			showWheelResult();
		}//if
	}

	/**
	 * Id 0 is the wheel, 1 and 2 the first and second option buttons; true releases, false presses
	 * down. Other ids do nothing.
	 */
	public void setTileFlipped(int pid, boolean key) {
		if (pid == 0) {
			wheel.setEnabled(key);
		} else if (pid == 1) {
			if(key) {
				tileRow.buttons[0].release();
			} else {
				tileRow.buttons[0].pressDown();
			}//if
		} else if (pid == 2) {
			if(key) {
				tileRow.buttons[1].release();
			} else {
				tileRow.buttons[1].pressDown();
			}//if
		}//if
	}

	public void applyBankruptcy(int pid) {
		// Clear if bankrupt
		puzzlePanel.addTargetScore(findPlayerById(pid).getScore());
		// Adding the negative of the score zeroes it: 750 plus -750 gives 0, and the board gets
		// the same -750.
		addPlayerScore(pid, -findPlayerById(pid).getScore());
		findPlayerById(pid).removeNonSpecialCards();
	}

	/**
	 * Shows the thinking indicator for the given player on the board.
	 */
	public void clearBoardHint(int pid) {
		letterBoard.showThinkingAt(pid);
	}

	/**
	 * The parameter is the database. Only the saved copy gets the current time as its last move
	 * date; updatedAt in memory is unchanged.
	 */
	public void saveGameState(SQLiteDatabase game) {
		Game settings = buildSavedGame();
		settings.setLastMoveDate(new Date());
		GameDao.updateGame(settings, game);
	}

	/**
	 * State ids 6 and 7 are the bonus phases for dispatchTouch.
	 */
	public boolean isBonusPhase()
	{
		int id = sceneState.getCurrentState().getId();
		if(id == 7 || id == 6)
			return true;
		else
			return false;
	}

	/**
	 * Deactivates the player on the board.
	 */
	public void applyBoardStyle(int pid) {
		letterBoard.deactivatePlayer(pid);
	}

	/**
	 * Zeroes the score and non-special cards of every player except the current one. It calls
	 * setScore directly, so the board is not told of the change.
	 */
	public void resetInactivePlayers() {
		for (int i = 0; i < 3; i++) {
			if (players[i].getId() != getCurrentPlayer().getId()) {
				players[i].setScore(0);
				players[i].removeNonSpecialCards();
			}//if
		}//for
	}

	/**
	 * Passes the double-letter choice to SpinBonusState for the current player only.
	 */
	public void onSpinResult(int pid, boolean key) {
		if (getCurrentPlayer().getId() == pid) {
			if (sceneState.getCurrentState() instanceof SpinBonusState) {
				((SpinBonusState) sceneState.getCurrentState()).useDoubleLetter(pid, key);
			}//if
		}//if
	}

	/**
	 * Passes the reveal result to PuzzleStartState for the current player only.
	 */
	public void onBonusResult(int pid, boolean key) {
		if (getCurrentPlayer().getId() == pid && (sceneState.getCurrentState() instanceof PuzzleStartState)) {
			((PuzzleStartState) sceneState.getCurrentState()).afterReveal(pid, key);
		}//if
	}

	/**
	 * Snapshot of the whole game; restoreGame reads the same fields back, so both methods must
	 * change together.
	 */
	public Game buildSavedGame() {
		Game settings = new Game();
		settings.setLocalId(localId);
		settings.setId(gameId);
		settings.setUserId(userId);

		settings.setPanel(puzzlePanel.saveState());
		settings.setHint(wheel.saveState());

		PlayerSlot[] playersState = new PlayerSlot[3];
		playersState[0] = players[0].toData();
		playersState[1] = players[1].toData();
		playersState[2] = players[2].toData();
		settings.setPlayers(playersState);
		settings.setActivePlayerIndex(currentPlayerIndex);
		settings.setRound(roundIndex);
		settings.setStateCode(sceneState.getCurrentState().getId());
		// Without a pending wedge, the previous wedge type keeps the Game default.
		if (pendingPrize != null)
			settings.setPreviousWedgeType(pendingPrize.getWedgeType());

		settings.setPanelsIds(puzzleIds);
		settings.setNew(false);
		settings.setFakeRandomCount(currentRound.getCount());

		settings.setStartDate(startedAt);
		settings.setLastMoveDate(updatedAt);
		settings.setLastUpdateDate(finishedAt);
		settings.setFinished(solved);

		return settings;
	}

	public FakeRandom getCurrentRound() {
		return currentRound;
	}

	public int getGameId() {
		return gameId;
	}

	/**
	 * Refills when fewer than 5 entries remain, replacing the buffer with a fresh query result.
	 * With 3 left, the buffer is reloaded before the first entry is taken. Returns null when the
	 * query yields nothing.
	 */
	public GameAction nextQueuedEntry() {
		if (queuedEntries.size() < 5) {
			SQLiteDatabase history = dbHelper.getReadableDatabase();
			queuedEntries = ActionDao.getFinishedActions(gameId, settings.getUserId(), history);
			history.close();
		}//if
		return queuedEntries.isEmpty() ? null : (GameAction) queuedEntries.remove(0);
	}

	public PuzzlePanel getPuzzlePanel() {
		return puzzlePanel;
	}

	public int getRoundIndex() {
		return roundIndex;
	}

	/**
	 * Needs startGame to have run, since the index starts at -1.
	 */
	public Player getCurrentPlayer() {
		return players[currentPlayerIndex];
	}

	/**
	 * Loaded in startGame; null before that or after a failed load.
	 */
	public Sound moneySound;
	public Sound bankruptSound;
	public Sound badWedgeSound;
	public Sound specialSound;
	public Sound adsSound;
	public Sound drumrollSound;
	public Sound endTurnSound;
	public Sound balloonSound;
	public Sound tickTackSound;
	public Sound keyboardSound;
	public Music scoreLoopSound;
	public Sound scoreEndSound;

	/**
	 * Places the panel top right, the wheel bottom left, the board between them, the option row
	 * left of the panel and the score panel in the top right corner. Order matters: the board and
	 * option row are sized from the wheel and panel positions set earlier.
	 */
	public void layoutLandscape() {
		detachChildren();//Remove all children entries

		// GP line 1
		float availableWidth = (game.screenWidth * 0.7f) - (10);
		float square = availableWidth / puzzlePanel.getBackgroundWidth();
		puzzlePanel.setScale(square);
		float posx = game.screenWidth * 0.65f - puzzlePanel.getScaledBackgroundWidth() * 0.5f;
		float posy = game.gameHeight * 0.0f + 5 - puzzlePanel.getScaledHeaderHeight() * 0f ;
		puzzlePanel.setPosition(posx, posy);
		attachChild(puzzlePanel);
		addTouchArea(puzzlePanel);

		// GP line 2
		float scalew = game.screenWidth * 0.6f / wheel.getWheelWidth();
		wheel.setScale(scalew);
		// The wheel is 60% of the screen width and is shifted left by 30% of its size, with 35% of
		// its scaled height below the bottom edge.
		posx = game.screenWidth * 0.0f - wheel.getWheelSize() * 0.3f;
		posy =  game.gameHeight - wheel.getScaledHeight() * 0.65f;
		wheel.setPosition(posx, posy);
		wheel.setRotationCenter(wheel.getScaledHeight()/2, wheel.getWheelSize()/2);
		wheel.setAngle(30f);
		attachChild(wheel);
		addTouchArea(wheel);

		timerBar.setScale(scalew);
		posy =  game.gameHeight - timerBar.getScaledHeight() * 1.0f;
		timerBar.setPosition(0, posy);
		attachChild(timerBar);

		// GP line 3
		float spacex = game.screenWidth - (wheel.getX() + wheel.getWheelSize());
		float spacey = game.gameHeight - (puzzlePanel.getY() + puzzlePanel.getScaledHeaderHeight());
		// Scaled by the smaller of the two fit ratios so the board keeps its aspect ratio and fits
		// the space, then centred in it.
		float scalex = spacex / letterBoard.getWidth();
		float scaley = spacey / letterBoard.getHeight();
		square = Math.min(scalex, scaley);
		letterBoard.setScale(square);

		posx = wheel.getX() + wheel.getWheelSize() +
				(spacex - letterBoard.getScaledWidth()) / 2;
		posy = puzzlePanel.getY() + puzzlePanel.getScaledHeaderHeight() +
				(spacey - letterBoard.getScaledHeight()) / 2;
		letterBoard.setPosition(posx, posy);
		attachChild(letterBoard);
		addTouchArea(letterBoard);

		// GP line 4 option row
		spacex = puzzlePanel.getX();
		spacey = wheel.getY() - puzzlePanel.getY();
		scalex = spacex / tileRow.getTotalWidth();
		scaley = spacey / tileRow.getButtonHeight();
		// Fitted to the strip left of the panel, then shrunk to 70% of that fit.
		square = Math.min(scalex, scaley) * 0.7f;
		tileRow.setScale(square);
		posx = (spacex - tileRow.getScaledTotalWidth()) / 2;
		posy = puzzlePanel.getY() + (spacey - tileRow.getScaledButtonHeight()) / 2;
		tileRow.setPosition(posx, posy);
		attachChild(tileRow);
		addTouchArea(tileRow);

		//GP line 2
		square = game.screenWidth * 0.25f / scorePanel.getWidth();
		scorePanel.setScale(square);
		posx = game.screenWidth * 1f - scorePanel.getScaledWidth() * 1f - 5;
		posy = game.gameHeight * 0f + scorePanel.getScaledHeight() * 0f + 5;
		scorePanel.setPosition(posx, posy);
		attachChild(scorePanel);

		float square2 = game.screenWidth * 0.5f / guessPanel.getKeyboardWidth();
		guessPanel.setScale(square2);
		posx = game.screenWidth * 0.75f - guessPanel.getScaledKeyboardWidth() * 0.5f;
		// The keyboard sits just below the game area and is not attached here; showWheelResult
		// adds it as a child scene and slides it in.
		posy = game.gameHeight * 1f;
		guessPanel.setPosition(posx, posy);
	}

	/**
	 * ORs in the animation's bit and starts the loop if sound is on. With flags 1 and then 2
	 * acquired, keyFlags is 3.
	 */
	public void acquireKeyFlag(int code) {
		keyFlags = code | keyFlags;
		if (!scoreLoopSound.isPlaying() && ActivityGame.getInstance().gameSettings.isSoundEnabled()) {
			scoreLoopSound.play();
		}//if
	}

	/**
	 * Enables or disables the wheel for the current player only while in SpinState or
	 * SpinBonusState.
	 */
	public void setPlayerHighlight(int pid, boolean key) {
		if (getCurrentPlayer().getId() == pid && (sceneState.getCurrentState() instanceof SpinState || sceneState.getCurrentState() instanceof SpinBonusState)) {
			wheel.setEnabled(key);
		}//if
	}

	/**
	 * Clears the bit and pauses the loop once no bit is left: from 3, releasing 1 leaves 2 and the
	 * loop keeps playing, and releasing 2 then pauses it. When key is true the end sound plays as
	 * well.
	 */
	public void releaseKeyFlag(int code, boolean key) {
		keyFlags = keyFlags & (~code);
		if (keyFlags == 0 && ActivityGame.getInstance().gameSettings.isSoundEnabled()) {
			scoreLoopSound.pause();
		}//if
		if(key && ActivityGame.getInstance().gameSettings.isSoundEnabled()) {
			scoreEndSound.play();
		}//if
	}

	public void setPrize(Wedge wedge) {
		pendingPrize = wedge;
	}

	public void setUserId(int id) {
		userId = id;
	}

	/**
	 * Stacks panel, board, wheel and option row from the top, puts the timer bar at the bottom
	 * left and the score panel at the bottom right, and parks the keyboard below the screen.
	 */
	public void layoutPortrait() {
		detachChildren();//Remove all children entries

		// GP line 1
		float availableWidth = game.screenWidth;
		// Caps the layout width so the height is at least 1.5 times it: 1080 by 1920 keeps 1080,
		// while 1080 by 1440 uses 1440 / 1.5 = 960.
		availableWidth = (game.screenHeight / availableWidth) < 1.5f ? game.screenHeight / 1.5f : game.screenWidth;
		float margin = availableWidth * 0.01f;

		float square = (availableWidth - 2 * margin) / puzzlePanel.getBackgroundWidth();
		puzzlePanel.setScale(square);
		float posx = game.screenWidth * 0.5f - puzzlePanel.getScaledBackgroundWidth() * 0.5f;
		float posy = margin;
		puzzlePanel.setPosition(posx, posy);
		attachChild(puzzlePanel);
		addTouchArea(puzzlePanel);

		// -----------------------------------------------------------------
		// GP line 2
		square = availableWidth / letterBoard.getWidth();
		letterBoard.setScale(square);
		posx = game.screenWidth * 0.5f - letterBoard.getScaledWidth() * 0.5f;
		posy = puzzlePanel.getY() + puzzlePanel.getScaledHeaderHeight() +
				margin;
		letterBoard.setPosition(posx, posy);
		attachChild(letterBoard);
		addTouchArea(letterBoard);

		// -----------------------------------------------------------------
		// GP line 3
		square = (availableWidth - 2 * margin) / wheel.getWheelWidth();
		wheel.setScale(square);
		posx = game.screenWidth * 0.5f - wheel.getWheelSize() * 0.5f;
		posy = letterBoard.getY() + letterBoard.getScaledHeight() + 4f *
				margin;
		wheel.setPosition(posx, posy);
		attachChild(wheel);
		addTouchArea(wheel);
		// Negative z index keeps the wheel behind the option row and board that overlap it.
		wheel.setZIndex(-1);
		// -----------------------------------------------------------------
		// GP line 4 option row
		float scaley = (wheel.getWheelSize() * 0.35f / 2) / tileRow.getButtonHeight();
		tileRow.setScale(scaley);
		tileRow.setTotalWidth(game.screenWidth / scaley);
		posx = 0;
		posy = letterBoard.getY() + letterBoard.getScaledHeight();
		tileRow.setPosition(posx, posy);
		attachChild(tileRow);
		addTouchArea(tileRow);

		// The timer bar uses 80% of the wheel's scale.
		square = square * 0.8f;
		timerBar.setScale(square);
		posy = game.screenHeight * 1.0f - timerBar.getScaledHeight() * 1.0f;
		timerBar.setPosition(0, posy);
		attachChild(timerBar);

		//GP line 2
		square = availableWidth * 0.5f / scorePanel.getWidth();
		scorePanel.setScale(square);
		posx = game.screenWidth * 1f - scorePanel.getScaledWidth() * 1f - (margin);
		posy = game.screenHeight * 1f - scorePanel.getScaledHeight() * 1f - (margin);
		scorePanel.setPosition(posx, posy);
		attachChild(scorePanel);

		square = game.screenWidth * 1f / guessPanel.getKeyboardWidth();
		guessPanel.setScale(square);
		posx = game.screenWidth * 0.5f - guessPanel.getScaledKeyboardWidth() * 0.5f;
		posy = game.screenHeight;
		guessPanel.setPosition(posx, posy);
		// Press binding is turned on only in this layout.
		setPressBindingEnabled(true);
	}

	@Override
	public void onUpdate(float deltaTime)
	{
		if(skipFrame) {// skip the first frame
			skipFrame = false;
			return;
		}//if

		if(needsRefresh) {
			game.dismissLoading();
			needsRefresh = false;
		}//if

		// SpinState is entered only if a next player was found.
		if(nextPlayerRequested) {
			if (selectNextPlayer())
				sceneState.setState(new SpinState());
			nextPlayerRequested = false;
		}//if

		if(turnEndRequested) {
			advanceTurn();
			turnEndRequested = false;
		}//if

		if(rotationToggleRequested) {
			// Toggles the minimum spin rotation between 0 and MIN_SPIN_DISTANCE; the toast is
			// posted to the UI thread because Toast must be shown there.
			if (Constants.minimumRotation == 0) {
				Constants.minimumRotation = Constants.MIN_SPIN_DISTANCE;
				game.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(game, 	"Rotación mínima activada",	Toast.LENGTH_SHORT).show();
					}//run
				});//runOnUiThread
			} else {
				Constants.minimumRotation = 0;
				game.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(game, 	"Rotación mínima desactivada",	Toast.LENGTH_SHORT).show();
					}//run
				});//runOnUiThread
			}//if
			rotationToggleRequested = false;
		}//if

		if(hintRequested) {
			game.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Shows the current panel text as a long toast.
					Toast.makeText(game, puzzlePanel.getCurrentPanel(), Toast.LENGTH_LONG).show();
				}//run
			});//runOnUiThread
			hintRequested = false;
		}//if

		if(bonusRequested) {
			if(pendingPrize != null) {
				// The wheel takes the pending wedge only once, since it is cleared right after.
				wheel.swapWedge(pendingPrize);
				pendingPrize = null;
			}//if
			bonusRequested = false;
		}//if

		// These two flags are only cleared here.
		if(resetRequested) {
			resetRequested = false;
		}//if

		if(refreshRequested) {
			refreshRequested = false;
		}//if

		if(exitRequested) {
			// The game is saved before finishing unless the current player is a ResultPoller.
			if(!(getCurrentPlayer() instanceof ResultPoller)) {
				SQLiteDatabase history = dbHelper.getWritableDatabase();
				saveGameState(history);
				history.close();
			}//if
			game.finishGame();
			exitRequested = false;
			return;
		}//if

		if(cancelRequested) {
			cancelRequested = false;
			// Cancelling sends action 4 for the current player, the same value an unhandled
			// bonus-phase touch sends.
			sendPlayerAction(getCurrentPlayer().getId(), 4);
			return;
		}//if

		// Children update before the state machine, so states see this frame's modifier and timer
		// results.
		super.onUpdate(deltaTime);
		sceneState.updateCurrentState();
	}
}
