/*
 * Each button reads the form, checks the fields its action needs and starts an AccessTask. The
 * task calls NetworkApi off the main thread and returns 0 or a message id to onPostExecute. Only a
 * 0 reaches signIn; offline play calls signIn directly with no token and no user. signIn does all
 * its writes through one database, which it closes before opening the menu and finishing.
 */
package menus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelrilix.obnonor.R;

import app.data.AuthToken;
import app.data.DatabaseHelper;
import app.data.NetworkApi;
import app.data.PreferencesDao;
import app.data.Session;
import app.data.User;
import app.data.UserFriendDao;

/**
 * Sign-in screen. Opened when nobody is signed in (user id -1), and with the "expired" extra when
 * the server has rejected the stored token. It signs in, registers or resets the password of a
 * server account, or plays offline as the local user 6. A sign-in stores the user id and token in
 * the session row, stores the user's own users row and friend ids, and opens the menu.
 */
public class ActivityAccess extends Activity {

	/**
	 * These are only compared with == and !=, so the values just need to differ.
	 */
	private static final int LOG_IN = 0, REGISTER = 1, RESET_PASSWORD = 2;

	private DatabaseHelper dbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_access);

		dbHelper = new DatabaseHelper(this);

		if (getIntent().getBooleanExtra("expired", false)) {
			findViewById(R.id.textViewSessionExpired).setVisibility(View.VISIBLE);
		}
	}

	public void logIn(View view) {
		startAccessTask(LOG_IN);
	}

	public void register(View view) {
		startAccessTask(REGISTER);
	}

	public void resetPassword(View view) {
		startAccessTask(RESET_PASSWORD);
	}

	public void playOffline(View view) {
		// User 6 is the local player, whose users row exists from the first start.
		signIn(6, null, null);
	}

	/**
	 * Every action needs the email; signing in and registering need the password, registering
	 * also the user name.
	 */
	private void startAccessTask(int action) {
		// Email and user name are trimmed but the password is not, so spaces in a password count.
		String email = ((EditText) findViewById(R.id.editTextEmail)).getText().toString().trim();
		String password = ((EditText) findViewById(R.id.editTextPassword)).getText().toString();
		String userName = ((EditText) findViewById(R.id.editTextUserName)).getText().toString().trim();

		// For example, registering with an email and password but a blank user name shows the
		// fill-in toast and starts no task; a reset checks the email alone.
		if (email.isEmpty() || (action != RESET_PASSWORD && password.isEmpty()) || (action == REGISTER && userName.isEmpty())) {
			Toast.makeText(this, R.string.activity_access_fill_in, Toast.LENGTH_LONG).show();
			return;
		}
		new AccessTask(action, email, password, userName).execute();
	}

	private void signIn(int userId, AuthToken authToken, User user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Session session = PreferencesDao.findById(1, db);
		session.setUserId(userId);
		// Offline play passes no token, so the stored one is kept.
		if (authToken != null) {
			session.setAuthToken(authToken);
		}
		PreferencesDao.update(session, db);

		if (user != null) {
			// Insert or update by id: a second insert with the same id fails, so a returning user
			// must be updated instead.
			if (UserFriendDao.findById(userId, db) == null) {
				UserFriendDao.insert(user, db);
			}
			else {
				UserFriendDao.update(user, db);
			}
			// Only the ids are stored here; the friends tab fetches the missing users.
			if (user.getFriends() != null) {
				// Friend ids come as Objects and are cast to Integer.
				for (Object friendId : user.getFriends()) {
					UserFriendDao.addFriend(userId, (Integer) friendId, db);
				}
			}
		}
		db.close();

		startActivity(new Intent(this, ActivityMenu.class));
		finish();
	}

	/**
	 * Runs one action against the server. The result is 0 after a sign-in, else the id of the
	 * message to show.
	 */
	private class AccessTask extends AsyncTask<Void, Void, Integer> {

		private int action;
		private String email, password, userName;
		private AuthToken authToken;
		private User user;
		private ProgressDialog progressDialog;

		AccessTask(int action, String email, String password, String userName) {
			this.action = action;
			this.email = email;
			this.password = password;
			this.userName = userName;
			// Shown on the main thread when the task is built; the last argument makes it not
			// cancelable.
			progressDialog = ProgressDialog.show(ActivityAccess.this, "", getString(R.string.app_loading), true, false);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				if (action == RESET_PASSWORD) {
					return NetworkApi.resetPassword(email) ? R.string.activity_access_password_sent : R.string.activity_access_unknown_email;
				}
				// Registering goes on to the log-in below, so a new account is signed in at once.
				if (action == REGISTER) {
					if (NetworkApi.existsUserByEmail(email)) {
						return R.string.activity_access_email_taken;
					}
					User newUser = new User();
					newUser.setEmail(email);
					newUser.setPassword(password);
					newUser.setUsername(userName);
					if (!NetworkApi.registerUser(newUser)) {
						return R.string.activity_access_register_error;
					}
				}

				authToken = NetworkApi.logIn(email, password);
				if (authToken == null) {
					return R.string.activity_access_wrong_login;
				}
				user = NetworkApi.getUserById(authToken.getUserId());
				if (user == null) {
					return R.string.app_network_error;
				}
				// A missing avatar is not an error; the user is then stored without one.
				Bitmap avatar = NetworkApi.getAvatar(user.getId());
				if (avatar != null) {
					user.setAvatar(avatar);
				}
				// The server sends no password; the settings screen shows and sends the stored one.
				user.setPassword(password);
				return 0;
			}
			catch (Exception e) {
				return R.string.app_network_error;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// An exception from dismiss is swallowed so that the result is still handled.
			if (progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				}
				catch (Exception e) {
				}
			}

			if (result == 0) {
				// A 0 result means authToken and user were both set.
				signIn(authToken.getUserId(), authToken, user);
			}
			else {
				// A nonzero result is a string resource id.
				Toast.makeText(ActivityAccess.this, result, Toast.LENGTH_LONG).show();
			}
		}
	}
}
