/*
 * Exercises the background sync end to end against a GameServer started on loopback, with two
 * registered accounts. start() points both base URLs at the server and signs the device in as the
 * second account, while the first one starts games and pushes actions with its own token.
 * startGame and pulledGame create a game on the server and pull it into the local database.
 * actions() reads the local actions table directly, and passes() runs the SyncThread loop on the
 * test thread. Each test gets a fresh server and both accounts, and stop() shuts that server down
 * afterwards.
 */
package app.sync;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Pair;

import com.pelrilix.obnonor.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.data.*;
import app.game.GameScreen;
import daemon.Daemon;
import obnonor.ActivityGame;
import server.GameServer;

/**
 * The background sync against the server stand-in on loopback, with two accounts: the device is
 * signed in as the local one, the remote one starts games and moves through the program's own
 * ServerApi/ActionSync calls with its own token.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	private final DatabaseHelper dbHelper = new DatabaseHelper(context);
	private GameServer server;
	private AuthToken remote, local;

	@Before
	public void start() throws Exception
	{
		server = new GameServer(GameServer.DATA).start();
		// Both URLs point at the server, so HTTPS and HTTP calls reach it. A test that stops and
		// restarts the server must set them again.
		ServerApi.httpsBaseUrl = ServerApi.httpBaseUrl = server.getBaseUrl();
		remote = account("ann");
		local = account("bob");
		signIn(local);
	}

	@After
	public void stop()
	{
		server.stop();
	}

	private static AuthToken account(String name)
	{
		User user = new User();
		user.setEmail(name + "@example.org");
		user.setPassword("secret");
		user.setUsername(name);
		// Registration must succeed before logIn can return the account's token.
		assertTrue(NetworkApi.registerUser(user));
		return NetworkApi.logIn(user.getEmail(), "secret");
	}

	/** As the sign-in screen does: the session's user and token, and the user's row. */
	private void signIn(AuthToken token)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Session session = PreferencesDao.findById(1, db);
		session.setUserId(token.getUserId());
		session.setAuthToken(token);
		PreferencesDao.update(session, db);
		// The user row is inserted only when missing, so signing in the same user again adds no
		// duplicate.
		if (UserFriendDao.findById(token.getUserId(), db) == null)
			UserFriendDao.insert(NetworkApi.getUserById(token.getUserId()), db);
		db.close();
	}

	private Session session()
	{
		// Session row 1 is read fresh on every call, so values written by the sync code (client
		// key, sync date) are visible.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Session session = PreferencesDao.findById(1, db);
		db.close();
		return session;
	}

	/** The remote user starts a game against the local one (third seat empty) on the server. */
	private int startGame(AuthToken token, int... panels)
	{
		Game game = new Game();
		PlayerSlot[] players = new PlayerSlot[3];
		// The third seat gets user id 5, which the pulled game shows as the empty seat with state
		// 6.
		int[] ids = {remote.getUserId(), local.getUserId(), 5};
		for (int i = 0; i < 3; i++) {
			players[i] = new PlayerSlot();
			players[i].setUserId(ids[i]);
		}
		game.setPlayers(players);
		game.setPanelsIds(new ArrayList<Integer>());
		for (int panel : panels)
			game.getPanelsIds().add(panel);
		// Returns the server's game id, or -1 when the server refuses the game.
		return ServerApi.startNewGame(game, token);
	}

	private int pulledGame()
	{
		int gameId = startGame(remote, 101, 102);
		// The pull must report a new game for the signed-in user.
		assertTrue(PullGames.pullGames(local.getUserId(), dbHelper, session()));
		return gameId;
	}

	private static GameAction action(int id, int gameId, int type, String args)
	{
		GameAction action = new GameAction();
		action.setId(id);
		action.setGameId(gameId);
		action.setType(type);
		action.setArgs(args);
		return action;
	}

	/** One pass of the thread's loop, on this thread: the interrupt ends its one-second sleep and then the loop. */
	private static void passes(SyncThread thread, int count)
	{
		for (int i = 0; i < count; i++) {
			// Clearing cancelled lets run() make a pass even on a thread a stopped daemon has left
			// behind.
			thread.cancelled = false;
			Thread.currentThread().interrupt();
			thread.run();
		}
	}

	private ArrayList<GameAction> actions(int gameId)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<GameAction> list = new ArrayList<GameAction>();
		// Columns are read by position: id, userId, gameId, type, args and status.
		android.database.Cursor c = db.rawQuery("select * from actions where gameId = ? order by id", new String[] {"" + gameId});
		while (c.moveToNext()) {
			GameAction a = action(c.getInt(0), c.getInt(2), c.getInt(3), c.getString(4));
			a.setUserId(c.getInt(1));
			a.setStatus(c.getInt(5));
			list.add(a);
		}
		c.close();
		db.close();
		return list;
	}

	@Test
	public void panelDownloadStoresPackagesPanelsAndTheKey()
	{
		// The key array is in and out: refreshToken writes the downloaded md5 into key[0] and
		// returns false when it succeeded.
		String[] key = {session().getClientKey()};
		assertFalse(RefreshToken.refreshToken(key, dbHelper));
		assertTrue(key[0].matches("[0-9a-f]{32}"));
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 28 active panels in 4 packages come from the server's data.
		assertEquals(28, PanelDao.countActivePanels(db));
		assertEquals(4, PackageDao.getPlayedPackages(db).size());
		assertEquals("BREAK THE ICE", PanelDao.getPanel(102, db).getPanel());

		// the same md5: nothing is downloaded again
		db.delete("panels", null, null);
		assertFalse(RefreshToken.refreshToken(key, dbHelper));
		db = dbHelper.getReadableDatabase();
		assertEquals(0, PanelDao.countActivePanels(db));
		db.close();

		// HTTPS out of reach: nothing is taken over plain HTTP
		ServerApi.httpsBaseUrl = "http://127.0.0.1:1/";
		assertTrue(RefreshToken.refreshToken(new String[] {""}, dbHelper));

		// no server: an error, and the key stays
		server.stop();
		// With the server stopped the call returns true and leaves old[0] as it was.
		String[] old = {"old"};
		assertTrue(RefreshToken.refreshToken(old, dbHelper));
		assertEquals("old", old[0]);
	}

	@Test
	public void pullGamesStoresAGameStartedByAnotherUser()
	{
		// A 4×4 avatar is uploaded so that the pull later stores it with the remote user's row.
		Bitmap avatar = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		assertTrue(NetworkApi.updateAvatar(remote.getUserId(), avatar, remote));
		int gameId = pulledGame();

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Game game = GameDao.getGame(gameId, local.getUserId(), db);
		assertNotNull(UserFriendDao.findById(remote.getUserId(), db).getAvatar());
		db.close();
		assertEquals(local.getUserId(), game.getUserId());
		PlayerSlot[] players = game.getPlayers();
		// Names and seat states: the remote starter has state 5, the local user 1 and the empty
		// seat 6.
		assertEquals("ann 5, bob 1, Empty 6", players[0].getName() + " " + players[0].getState() + ", " + players[1].getName() + " "
			+ players[1].getState() + ", " + players[2].getName() + " " + players[2].getState());
		assertEquals(Arrays.asList(101, 102), game.getPanelsIds());
		GameAction start = actions(gameId).get(0);
		// The game's first local action has type 1 and status 2.
		assertEquals(1, start.getType());
		assertEquals(2, start.getStatus());
		// the game's panels were missing: downloaded, their md5 and the sync date kept
		Session session = session();
		assertTrue(session.getClientKey().matches("[0-9a-f]{32}"));
		assertTrue(session.getSessionDate().getTime() > 0);

		// the server was told: the game comes no more
		assertFalse(PullGames.pullGames(local.getUserId(), dbHelper, session));
		assertEquals(0, ServerApi.findNewGames(10, local).size());
	}

	@Test
	public void pullActionsStoresTheOtherSidesActionsAsReceived()
	{
		int gameId = pulledGame();
		// The remote user's spin, id 2 and type 2 with wedge 5, is pushed to the server.
		assertTrue(ActionSync.pushActions(new ArrayList<GameAction>(Arrays.asList(action(2, gameId, 2, "5"))), remote));

		assertEquals(1, PullActions.pullActions(local.getUserId(), dbHelper, session()).size());
		GameAction spin = actions(gameId).get(1);
		// Stored with status 3 and the local user's id; a second pull finds nothing new.
		assertEquals("2 2 5 3 " + local.getUserId(), spin.getId() + " " + spin.getType() + " " + spin.getArgs() + " " + spin.getStatus() + " " + spin.getUserId());
		assertEquals(0, PullActions.pullActions(local.getUserId(), dbHelper, session()).size());
		// a solve guess with quotes comes through whole
		assertTrue(ActionSync.pushActions(new ArrayList<GameAction>(Arrays.asList(action(3, gameId, 9, "SAY \"CHEESE\""))), remote));
		PullActions.pullActions(local.getUserId(), dbHelper, session());
		assertEquals("SAY \"CHEESE\"", actions(gameId).get(2).getArgs());
	}

	/** The game screen's remote player replays the pulled spin: the wheel stops on its wedge and the action is applied. */
	@Test
	public void aPulledSpinIsReplayedByTheGameScreen()
	{
		int gameId = pulledGame();
		ActionSync.pushActions(new ArrayList<GameAction>(Arrays.asList(action(2, gameId, 2, "5"))), remote);
		PullActions.pullActions(local.getUserId(), dbHelper, session());
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int localId = GameDao.getGame(gameId, local.getUserId(), db).getLocalId();
		db.close();

		Robolectric.buildActivity(ActivityGame.class, new Intent(context, ActivityGame.class).putExtra("gameId", localId)).setup();
		// Twelve seconds of main-looper time let the screen replay the spin. Status 4 marks it
		// applied, and wheel index 5 matches its argument.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertEquals(4, actions(gameId).get(1).getStatus());
		assertEquals(5, GameScreen.getInstance().getWheel().getCurrentIndex());
	}

	@Test
	public void pushActionsSendsPendingActionsAndMarksThemSent() throws Exception
	{
		int gameId = pulledGame();
		// Id 0 and status 1 make it a pending local action; the server numbers it 2, as the JSON
		// below shows.
		GameAction guess = action(0, gameId, 7, "T");
		guess.setUserId(local.getUserId());
		guess.setStatus(1);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ActionDao.insertAction(guess, db);
		db.close();

		// no server: kept pending
		server.stop();
		// With the server down the push fails and the action stays at status 1.
		assertFalse(PushActions.pushActions(local.getUserId(), dbHelper, session()));
		assertEquals(1, actions(gameId).get(1).getStatus());
		server.start();
		// The restarted server may listen elsewhere, so the URLs are set again.
		ServerApi.httpsBaseUrl = ServerApi.httpBaseUrl = server.getBaseUrl();

		assertTrue(PushActions.pushActions(local.getUserId(), dbHelper, session()));
		assertEquals(2, actions(gameId).get(1).getStatus());
		ArrayList<Pair<Integer, Integer>> known = new ArrayList<Pair<Integer, Integer>>();
		// Pair (1, gameId) asks for the game's actions after id 1, so the remote side gets the
		// pushed guess with type sent as a string.
		known.add(new Pair<Integer, Integer>(1, gameId));
		ArrayList<GameAction> other = ActionSync.pullActions(known, remote);
		assertEquals("{\"id\":2,\"gameId\":" + gameId + ",\"type\":\"7\",\"args\":\"T\"}", other.get(0).toJson());
		// Nothing is pending any more, so the push returns false.
		assertFalse(PushActions.pushActions(local.getUserId(), dbHelper, session()));
	}

	@Test
	public void aDirtyProfileIsSentOnce()
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		User me = UserFriendDao.findById(local.getUserId(), db);
		me.setGamesWon(3);
		me.setDirty(true);
		UserFriendDao.update(me, db);
		db.close();

		// The dirty profile is sent and its flag cleared, so the second call has nothing to send
		// and returns false.
		assertTrue(UpdateUserIfDirty.updateUserIfDirty(session(), dbHelper));
		assertEquals(3, NetworkApi.getUserById(local.getUserId()).getGamesWon());
		db = dbHelper.getReadableDatabase();
		assertFalse(UserFriendDao.findById(local.getUserId(), db).isDirty());
		db.close();
		assertFalse(UpdateUserIfDirty.updateUserIfDirty(session(), dbHelper));
	}

	/** A rejected token signs the sync thread out: after the 401 it calls the server no more. */
	@Test
	public void anExpiredTokenSignsTheSyncThreadOut()
	{
		// A zero lifetime makes the issued token already expired; the finally block restores
		// thirty days (2,592,000 s) for later logins.
		GameServer.tokenSeconds = 0;
		try {
			signIn(NetworkApi.logIn("bob@example.org", "secret"));
		}
		finally {
			GameServer.tokenSeconds = 30 * 24 * 3600;
		}
		try {
			// The server answers 401, which must surface as InvalidTokenException.
			PullGames.pullGames(local.getUserId(), dbHelper, session());
			fail();
		}
		catch (InvalidTokenException e) {
		}

		SyncThread thread = new SyncThread(context);
		thread.setFastMode(true);
		// The first five passes meet the 401; during the next five the captured standard output
		// must stay empty.
		passes(thread, 5);
		PrintStream out = System.out;
		ByteArrayOutputStream calls = new ByteArrayOutputStream();
		System.setOut(new PrintStream(calls, true));
		try {
			passes(thread, 5);
		}
		finally {
			System.setOut(out);
		}
		assertEquals("", calls.toString());
	}

	/** The daemon runs the thread in fast mode for the open game; a pass pulls a new game and its actions and posts one notification. */
	@Test
	public void theDaemonRunsTheSyncThreadAndNotifiesNewGames() throws Exception
	{
		int gameId = startGame(remote, 101);
		ActionSync.pushActions(new ArrayList<GameAction>(Arrays.asList(action(2, gameId, 2, "5"))), remote);
		Intent intent = new Intent(context, Daemon.class).putExtra("fastMode", true).putExtra("gameId", gameId);
		// The intent's fastMode and gameId extras reach the daemon through startCommand.
		ServiceController<Daemon> daemon = Robolectric.buildService(Daemon.class, intent).create().startCommand(0, 1);
		// syncThread is private, so reflection reads it to check that it runs in fast mode.
		Field field = Daemon.class.getDeclaredField("syncThread");
		field.setAccessible(true);
		SyncThread thread = (SyncThread) field.get(daemon.get());
		assertTrue(thread.isAlive() && thread.fastMode);
		// Destroying the service must end the thread within the five-second join.
		daemon.destroy();
		thread.join(5000);
		assertFalse(thread.isAlive());

		// Thirty passes on the stopped thread pull the game and its spin (status 3) and post
		// exactly one new-games notification.
		passes(thread, 30);
		assertEquals(3, actions(gameId).get(1).getStatus());
		List<Notification> notes = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, notes.size());
		assertEquals(context.getString(R.string.sync_app_new_games), notes.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	/** 401 is an InvalidTokenException; any other refusal false, null, -1 or nothing. */
	@Test
	public void serverRefusalsAndRejectedTokens()
	{
		// A fresh AuthToken has no valid credentials, so every call below must throw
		// InvalidTokenException.
		final AuthToken bad = new AuthToken();
		Runnable[] calls = {
			() -> startGame(bad, 101),
			() -> ServerApi.findNewGames(10, bad),
			() -> ServerApi.checkReceivedGames(local.getUserId(), 1, bad),
			() -> ActionSync.pullActions(new ArrayList<Object>(), bad),
			() -> ActionSync.pushActions(new ArrayList<Object>(), bad),
			() -> NetworkApi.updateUser(NetworkApi.getUserById(local.getUserId()), bad),
		};
		for (Runnable call : calls) {
			try {
				call.run();
				fail();
			}
			catch (InvalidTokenException e) {
			}
		}

		// Panel 9999 is unknown, so starting the game returns -1. The local user's calls on game
		// 99 and on the remote user's data are refused without an exception.
		assertEquals(-1, startGame(remote, 9999));
		assertFalse(ActionSync.pushActions(new ArrayList<GameAction>(Arrays.asList(action(2, 99, 7, "T"))), local));
		ArrayList<Pair<Integer, Integer>> known = new ArrayList<Pair<Integer, Integer>>();
		known.add(new Pair<Integer, Integer>(0, 99));
		assertEquals(0, ActionSync.pullActions(known, local).size());
		assertFalse(ServerApi.checkReceivedGames(remote.getUserId(), 1, local));
		assertFalse(NetworkApi.updateUser(NetworkApi.getUserById(remote.getUserId()), local));
		assertNull(NetworkApi.getUserById(9999));
	}
}
