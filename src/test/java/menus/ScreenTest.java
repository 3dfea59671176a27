/*
 * Base for the screen tests run under Robolectric. Before each test it starts a GameServer with
 * its bundled data, points both ServerApi base URLs at it, runs AsyncTasks on the calling thread
 * and opens the app's database; after each test it pauses every resumed activity, closes the
 * database and stops the server. The helpers open, recreate and revisit activities through their
 * ActivityControllers, drain the main looper after each action, read the activities the app
 * started, and create or sign in to server accounts.
 */
package menus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.pelrilix.obnonor.R;

import app.data.DatabaseHelper;
import app.data.NetworkApi;
import app.data.PreferencesDao;
import app.data.ServerApi;
import app.data.User;
import app.sync.RefreshToken;
import server.GameServer;

/**
 * What the screen tests share: the server stand-in on loopback with the program pointed at it,
 * AsyncTasks run at once (results still come through the main looper), activities opened as
 * Android opens them, the local database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

	/**
	 * A new server is started for each test, so accounts and suggestions never carry over between
	 * tests.
	 */
	protected GameServer server;
	protected SQLiteDatabase db;
	/**
	 * Controllers of activities that reached resume, kept so comeBack, recreate and stopServer can
	 * find them by their activity.
	 */
	private ArrayList<ActivityController<?>> resumed = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		server = new GameServer(GameServer.DATA).start();
		// Both the HTTPS and HTTP base URLs point at the same local server.
		ServerApi.httpsBaseUrl = ServerApi.httpBaseUrl = server.getBaseUrl();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	/** Pauses the screens shown, as finishing does, which ends the menu's refresh thread. */
	@After
	public void stopServer() {
		for (ActivityController<?> controller : resumed)
			controller.pause();
		// Screens are paused first, while the database and server are still open.
		db.close();
		server.stop();
	}

	protected static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/** The packages and panels, downloaded through the program's panel sync. */
	protected static void downloadPanels() {
		RefreshToken.refreshToken(new String[] {""}, new DatabaseHelper(RuntimeEnvironment.getApplication()));
	}

	/** Creates the activity and shows it unless it finished in onCreate. */
	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		// A null intent becomes a plain explicit intent for the class.
		if (intent == null)
			intent = intent(type);
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
		// Activities that finish in onCreate, such as the menu with no session, are not started
		// further or tracked.
		if (!controller.get().isFinishing()) {
			controller.start().postCreate(null).resume().visible();
			resumed.add(controller);
		}
		idle();
		return controller.get();
	}

	/** Leaves the screen and comes back to it, as when a screen opened from it closes. */
	protected void comeBack(Activity activity) {
		// Only controllers created by open() are matched; for any other activity nothing is
		// paused, though the looper still drains.
		for (ActivityController<?> controller : resumed)
			if (controller.get() == activity)
				controller.pause().resume();
		idle();
	}

	/** Builds the screen again from its saved state, as a rotation does; the new activity. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T recreate(T activity) {
		for (ActivityController<?> controller : resumed)
			if (controller.get() == activity)
				activity = (T) controller.recreate().get();
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity the program started, or null. */
	protected static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static String startedName() {
		// Throws a NullPointerException when nothing was started, since started() then returns
		// null.
		return started().getComponent().getClassName();
	}

	/** The view of the menu's page, shown in the pager. */
	protected static View page(ActivityMenu menu, int index) {
		ViewPager pager = (ViewPager) menu.findViewById(R.id.pager);
		// Selecting the page and draining the looper lets the pager attach that page before its
		// view is read.
		pager.setCurrentItem(index);
		idle();
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
	}

	/** Clicks the view showing the text, as the user does. */
	protected static void click(Activity activity, int textId) {
		ArrayList<View> views = new ArrayList<View>();
		// Views whose text contains the label, ignoring case, are collected and the first is
		// clicked; an IndexOutOfBoundsException follows when none matches.
		activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
		idle();
	}

	/** A server account with the password "secret"; its id. */
	protected static int account(String email, String userName) {
		User user = new User();
		user.setEmail(email);
		user.setPassword("secret");
		user.setUsername(userName);
		NetworkApi.registerUser(user);
		// The id is read back by email from the server after registering.
		return NetworkApi.getUserByEmail(email).getId();
	}

	/** Signs in to a new account through the sign-in screen; the user id. */
	protected int signIn(String email, String userName) {
		account(email, userName);
		ActivityAccess access = open(ActivityAccess.class, null);
		type(access, R.id.editTextEmail, email);
		type(access, R.id.editTextPassword, "secret");
		click(access, R.string.activity_access_log_in);
		// Clears the menu start queued by the sign-in, so a test's first started() sees only its
		// own screens.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Session row 1 now holds the signed-in user's id.
		return PreferencesDao.findById(1, db).getUserId();
	}

	/**
	 * Sets the text directly, without key events.
	 */
	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
