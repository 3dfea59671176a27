/*
 * Drives the sign-in screen through the shared screen helpers against the local game server and
 * checks what each button leaves behind: session row 1 in the local database, the latest toast,
 * whether the screen finishes, and which activity starts next. Most tests first create a server
 * account with the password "secret", fill the email, password and user-name fields, and click the
 * button found by its label text. A session user id of -1 is what these tests read as signed out.
 */
package menus;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.pelrilix.obnonor.R;

import app.data.NetworkApi;
import app.data.PreferencesDao;
import app.data.Session;
import app.data.UserFriendDao;
import server.GameServer;

public class AccessTest extends ScreenTest {

	/**
	 * Opens a fresh sign-in screen with its default intent and fills all three fields, so a test
	 * can click a button and then inspect the same activity.
	 */
	private ActivityAccess fill(String email, String password, String userName) {
		ActivityAccess access = open(ActivityAccess.class, null);
		type(access, R.id.editTextEmail, email);
		type(access, R.id.editTextPassword, password);
		type(access, R.id.editTextUserName, userName);
		return access;
	}

	@Test
	public void launcherSignedOutOpensSignIn() {
		ActivityMenu menu = open(ActivityMenu.class, null);
		// With no signed-in session the menu finishes during onCreate, so open() never resumes it,
		// and the next started activity must be the sign-in screen.
		assertTrue(menu.isFinishing());
		assertEquals(ActivityAccess.class.getName(), startedName());
	}

	@Test
	public void registersAndSignsIn() {
		ActivityAccess access = fill("ann@example.org", "secret", "ann");
		click(access, R.string.activity_access_register);
		Session session = PreferencesDao.findById(1, db);
		// Registration must leave three things: a server-assigned id above 1000 in the session, an
		// auth token issued for that same id, and the chosen user name in the local user table.
		assertTrue(session.getUserId() > 1000);
		assertEquals(session.getUserId(), session.getAuthToken().getUserId());
		assertEquals("ann", UserFriendDao.findById(session.getUserId(), db).getUsername());
		assertTrue(access.isFinishing());
		assertEquals(ActivityMenu.class.getName(), startedName());
	}

	@Test
	public void signsInAfterAWrongPassword() {
		account("bob@example.org", "bob");
		ActivityAccess access = fill("bob@example.org", "wrong", "");
		click(access, R.string.activity_access_log_in);
		// A wrong password must show the toast, keep the session at -1 and leave the screen open;
		// the retry below reuses the email already in the field.
		assertEquals(access.getString(R.string.activity_access_wrong_login), ShadowToast.getTextOfLatestToast());
		assertEquals(-1, PreferencesDao.findById(1, db).getUserId());
		assertFalse(access.isFinishing());

		type(access, R.id.editTextPassword, "secret");
		click(access, R.string.activity_access_log_in);
		Session session = PreferencesDao.findById(1, db);
		assertEquals("bob", UserFriendDao.findById(session.getUserId(), db).getUsername());
		assertTrue(access.isFinishing());
	}

	@Test
	public void registeringATakenEmailIsRefused() {
		account("bob@example.org", "bob");
		ActivityAccess access = fill("bob@example.org", "other", "bobby");
		click(access, R.string.activity_access_register);
		assertEquals(access.getString(R.string.activity_access_email_taken), ShadowToast.getTextOfLatestToast());
		assertEquals(-1, PreferencesDao.findById(1, db).getUserId());
	}

	@Test
	public void resetsThePassword() {
		account("bob@example.org", "bob");
		ActivityAccess access = fill("nobody@example.org", "", "");
		click(access, R.string.activity_access_reset_password);
		assertEquals(access.getString(R.string.activity_access_unknown_email), ShadowToast.getTextOfLatestToast());

		type(access, R.id.editTextEmail, "bob@example.org");
		click(access, R.string.activity_access_reset_password);
		assertEquals(access.getString(R.string.activity_access_password_sent), ShadowToast.getTextOfLatestToast());
		// After the reset the old password "secret" no longer logs in, so logIn returns null.
		assertNull(NetworkApi.logIn("bob@example.org", "secret"));
	}

	@Test
	public void missingFieldsSendNothing() {
		ActivityAccess access = fill("ann@example.org", "secret", "");
		click(access, R.string.activity_access_register);
		assertEquals(access.getString(R.string.activity_access_fill_in), ShadowToast.getTextOfLatestToast());
		// A blank user name stops registration before any request, so the server has no account
		// for that email.
		assertFalse(NetworkApi.existsUserByEmail("ann@example.org"));
	}

	@Test
	public void playsOfflineAsUserSix() {
		ActivityAccess access = open(ActivityAccess.class, null);
		click(access, R.string.activity_access_play_offline);
		assertEquals(6, PreferencesDao.findById(1, db).getUserId());
		assertEquals(ActivityMenu.class.getName(), startedName());
	}

	@Test
	public void anExpiredTokenLeadsBackToSignInWithTheNotice() {
		// A zero-second token lifetime makes the token from this sign-in already expired when the
		// menu opens below; the lifetime goes back to thirty days (30 * 24 * 3600 = 2592000
		// seconds) afterwards, so only this token is affected.
		GameServer.tokenSeconds = 0;
		account("bob@example.org", "bob");
		click(fill("bob@example.org", "secret", ""), R.string.activity_access_log_in);
		// Drains the menu start queued by the successful sign-in, so the started() below reads the
		// intent the menu itself fires.
		started();
		GameServer.tokenSeconds = 30 * 24 * 3600;

		ActivityMenu menu = open(ActivityMenu.class, null);
		assertTrue(menu.isFinishing());
		assertEquals(-1, PreferencesDao.findById(1, db).getUserId());
		Intent intent = started();
		assertTrue(intent.getBooleanExtra("expired", false));
		// The notice shows only when the intent carries the "expired" extra; the same screen
		// opened with a default intent hides it.
		assertEquals(View.VISIBLE, open(ActivityAccess.class, intent).findViewById(R.id.textViewSessionExpired).getVisibility());
		assertEquals(View.GONE, open(ActivityAccess.class, null).findViewById(R.id.textViewSessionExpired).getVisibility());
	}
}
