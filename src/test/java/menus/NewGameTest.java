/*
 * Drives the new-game screen: choosing a player for each seat, reading the start notice and the
 * Start button, and checking the game stored locally once the game screen opens. Helpers open the
 * screen with panels downloaded and optionally a friend in "userId", press buttons inside a seat's
 * PlayerView and drain the main looper, and return the "gameId" extra that ActivityGame is opened
 * with. Later tests reach saved games through the rows of the menu's Games tab and their
 * long-press menu.
 */
package menus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.pelrilix.obnonor.R;

import app.data.ActionDao;
import app.data.Game;
import app.data.GameAction;
import app.data.GameDao;
import app.data.NetworkApi;
import app.data.PreferencesDao;
import app.data.ServerApi;
import app.data.Session;
import app.data.UserFriendDao;
import app.listitems.GameItemView;
import app.listitems.PlayerView;
import custompreferences.PreferenceText;
import obnonor.ActivityGame;

public class NewGameTest extends ScreenTest {

	/** The new-game screen with the panels downloaded through the program's panel sync. */
	private ActivityNewGame newGame(int friendId) {
		// Panels must be in the database before the screen opens; without them the notice reports
		// no panels, as noPackageChosenMeansNoStart shows.
		downloadPanels();
		Intent intent = intent(ActivityNewGame.class);
		// -1 opens the screen with no friend; any other id goes into "userId" and is seated at
		// index 1.
		if (friendId != -1)
			intent.putExtra("userId", friendId);
		return open(ActivityNewGame.class, intent);
	}

	private static PlayerView seat(ActivityNewGame newGame, int index) {
		return (PlayerView) ((LinearLayout) newGame.findViewById(R.id.linearLayoutPlayers)).getChildAt(index);
	}

	private static void choose(ActivityNewGame newGame, int index, int button) {
		seat(newGame, index).findViewById(button).performClick();
		// Draining the looper lets the screen finish the dialog or update the click queued before
		// the test reads it.
		idle();
	}

	private static String startInfo(ActivityNewGame newGame) {
		return ((TextView) newGame.findViewById(R.id.textViewStartInfo)).getText().toString();
	}

	/** Presses Start; the local id the game screen is opened with. */
	private static int start(ActivityNewGame newGame) {
		click(newGame, R.string.activity_new_game_start);
		Intent intent = started();
		assertEquals(ActivityGame.class, shadowOf(intent).getIntentClass());
		assertTrue(newGame.isFinishing());
		return intent.getIntExtra("gameId", -1);
	}

	private int friend(int userId, String email, String name) {
		// Creates the server account, copies it into the local user table and makes it a friend of
		// userId.
		int id = account(email, name);
		UserFriendDao.insert(NetworkApi.getUserById(id), db);
		UserFriendDao.addFriend(userId, id, db);
		return id;
	}

	@Test
	public void startsALocalGameAgainstTheComputer() {
		int ann = signIn("ann@example.org", "ann");
		ActivityNewGame newGame = newGame(-1);
		// With only the signed-in user seated, Start stays disabled and the notice asks for
		// opponents.
		assertFalse(newGame.findViewById(R.id.buttonStartGame).isEnabled());
		assertEquals(newGame.getString(R.string.activity_new_game_without_opponents), startInfo(newGame));

		choose(newGame, 1, R.id.buttonSelectCPU);
		assertTrue(newGame.findViewById(R.id.buttonStartGame).isEnabled());
		Game game = GameDao.getGameByLocalId(start(newGame), db);
		// The test expects the signed-in user in seat 0, user id 3 in seat 1, state 6 in seat 2,
		// and ten panel ids in the game.
		assertEquals(ann, game.getPlayers()[0].getUserId());
		assertEquals(3, game.getPlayers()[1].getUserId());
		assertEquals(6, game.getPlayers()[2].getState());
		assertEquals(10, game.getPanelsIds().size());
	}

	@Test
	public void startsAServerGameWithFriends() {
		int ann = signIn("ann@example.org", "ann"), bob = friend(ann, "bob@example.org", "bob"), carl = friend(ann, "carl@example.org", "carl");
		ActivityNewGame newGame = newGame(bob);
		// The friend passed in the intent is seated at index 1 with state 5.
		assertEquals(5, seat(newGame, 1).getPlayer().getState());

		choose(newGame, 2, R.id.buttonSelectRemote);
		Intent select = started();
		// Choosing a remote player for seat 2 opens the friend selector with the seat ids in
		// order, 0 at the seat being filled.
		assertArrayEquals(new int[] {ann, bob, 0}, select.getIntArrayExtra("userIds"));
		// Recreating before the result arrives checks that the seats survive and the result still
		// reaches the new activity.
		newGame = recreate(newGame);
		shadowOf(newGame).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("opponentUserId", carl));
		assertEquals(carl, seat(newGame, 2).getPlayer().getUserId());

		Game game = GameDao.getGameByLocalId(start(newGame), db);
		// A game with a friend is created on the server, so it gets server id 1, and the invited
		// friend's token finds it among new games.
		assertEquals(1, game.getId());
		assertEquals(1, ServerApi.findNewGames(10, NetworkApi.logIn("carl@example.org", "secret")).size());
	}

	@Test
	public void offlineUserPlaysOnlyOnThisDevice() {
		click(open(ActivityAccess.class, null), R.string.activity_access_play_offline);
		started();
		ActivityNewGame newGame = newGame(-1);
		choose(newGame, 0, R.id.buttonSelectCPU);
		choose(newGame, 1, R.id.buttonSelectCPU);
		// With both other seats given to the computer, the notice says the user is not playing and
		// Start opens nothing.
		assertEquals(newGame.getString(R.string.activity_new_game_without_you), startInfo(newGame));
		click(newGame, R.string.activity_new_game_start);
		assertNull(started());

		choose(newGame, 2, R.id.buttonSelectRemote);
		// Choosing a remote player while offline shows a dialog; confirming it signs out and opens
		// the sign-in screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(-1, PreferencesDao.findById(1, db).getUserId());
		assertEquals(ActivityAccess.class.getName(), startedName());
	}

	@Test
	public void noPackageChosenMeansNoStart() {
		signIn("ann@example.org", "ann");
		// Opened without downloadPanels, so the notice reports no panels even with an opponent.
		ActivityNewGame newGame = open(ActivityNewGame.class, null);
		choose(newGame, 1, R.id.buttonSelectCPU);
		assertEquals(newGame.getString(R.string.activity_new_game_without_panels), startInfo(newGame));

		newGame = newGame(-1);
		choose(newGame, 1, R.id.buttonSelectCPU);
		// Opens the package settings as the screen's button would, clears every package with the
		// select-all box and confirms; coming back must recompute the notice and disable Start.
		newGame.showPackageSettings(null);
		ActivityPackages packages = open(ActivityPackages.class, started());
		packages.findViewById(R.id.chekBoxSelectDeselectAll).performClick();
		click(packages, android.R.string.ok);
		comeBack(newGame);
		assertEquals(newGame.getString(R.string.activity_new_game_without_panels), startInfo(newGame));
		assertFalse(newGame.findViewById(R.id.buttonStartGame).isEnabled());
	}

	@Test
	public void anExpiredTokenAtAServerStartLeadsToSignIn() {
		int ann = signIn("ann@example.org", "ann"), bob = friend(ann, "bob@example.org", "bob");
		ActivityMenu menu = open(ActivityMenu.class, null);
		Session session = PreferencesDao.findById(1, db);
		// An unknown token id makes the server refuse the next call, so starting a server game
		// signs out, finishes both the menu and the new-game screen, and opens sign-in with
		// "expired".
		session.getAuthToken().setId("stale");
		PreferencesDao.update(session, db);
		// Discards queued starts so the last started() reads the sign-in intent.
		started();

		ActivityNewGame newGame = newGame(bob);
		click(newGame, R.string.activity_new_game_start);
		assertEquals(-1, PreferencesDao.findById(1, db).getUserId());
		assertTrue(menu.isFinishing() && newGame.isFinishing());
		assertTrue(started().getBooleanExtra("expired", false));
	}

	/** The only row of a games list in the menu's Games tab. */
	private GameItemView row(int list) {
		// Each call opens a new menu, so the row reflects the database as it is now.
		LinearLayout rows = (LinearLayout) page(open(ActivityMenu.class, null), 0).findViewById(list);
		assertEquals(1, rows.getChildCount());
		return (GameItemView) rows.getChildAt(0);
	}

	/** Picks an entry of the row's long-press menu and confirms it. */
	private static void longPress(GameItemView row, int item) {
		row.performLongClick();
		// The item is picked by its position in the long-press list; the positive button then
		// confirms it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void finishedGameShowsItsStatisticsAndIsDeleted() {
		signIn("ann@example.org", "ann");
		ActivityNewGame newGame = newGame(-1);
		choose(newGame, 1, R.id.buttonSelectCPU);
		int localId = start(newGame);
		Game game = GameDao.getGameByLocalId(localId, db);
		// Edits the stored game so the menu lists it among finished games: not new, round 10, and
		// panel ids cut from ten to seven by removing indices 7 to 9.
		game.setNew(false);
		game.setRound(10);
		game.getPanelsIds().subList(7, 10).clear();
		GameDao.updateGame(game, db);

		GameItemView row = row(R.id.linearLayoutGamesFinished);
		row.performClick();
		Intent stats = started();
		assertEquals(localId, stats.getIntExtra("gameId", -1));
		ActivityGameStats screen = open(ActivityGameStats.class, stats);
		assertEquals(screen.getString(R.string.activity_game_stats_game_finished), ((PreferenceText) screen.findViewById(R.id.preferencePanelsLeft)).getValue());
		assertEquals("10", ((PreferenceText) screen.findViewById(R.id.preferencePanelsPlayed)).getValue());

		// The parent list is kept before deleting, because it must be hidden once its only row is
		// gone.
		View list = (View) row.getParent();
		longPress(row, 1);
		assertNull(GameDao.getGameByLocalId(localId, db));
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void surrenderingAServerGameTellsTheOthers() {
		int ann = signIn("ann@example.org", "ann"), bob = friend(ann, "bob@example.org", "bob");
		int localId = start(newGame(bob));
		// Position 2 surrenders: the local game is deleted, one pending action of type 10 with the
		// user's id as args is queued, and the user's games-left count reads 1.
		longPress(row(R.id.linearLayoutNewGames), 2);
		assertNull(GameDao.getGameByLocalId(localId, db));
		GameAction surrender = (GameAction) ActionDao.getPendingActions(ann, db).get(0);
		assertEquals(10, surrender.getType());
		assertEquals("" + ann, surrender.getArgs());
		assertEquals(1, UserFriendDao.findById(ann, db).getGamesLeft());
	}
}
