/*
 * A search starts SearchTask, whose filtered list replaces foundUsers. showUsers then builds one
 * check box per user, and each box's listener writes straight into that User's selected flag.
 * addFriends gathers the selected users for AddFriendsTask, which stores them, sends the friend
 * ids and closes the screen. currentUser is the session row read once in onCreate and used by both
 * tasks on background threads.
 */
package menus;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelrilix.obnonor.R;

import app.data.DatabaseHelper;
import app.data.NetworkApi;
import app.data.PreferencesDao;
import app.data.Session;
import app.data.User;
import app.data.UserFriendDao;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Finds server users by user name or email and adds the ones the user ticks as friends. Several
 * emails may be given at once, separated by spaces or commas. The session user and present friends
 * are left out of the results.
 */
public class ActivityFindFriendsManually extends SherlockActivity {

	private DatabaseHelper dbHelper;
	/**
	 * Read only in onCreate, so a later sign-in change is not seen here.
	 */
	private Session currentUser;
	/**
	 * Each successful search replaces this list whole, which drops earlier ticks; before any
	 * search, addFriends finds nothing.
	 */
	private ArrayList<User> foundUsers = new ArrayList<User>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_friends_manually);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.fragment_friends_add_friend);

		dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		currentUser = PreferencesDao.findById(1, db);
		db.close();
	}

	public void searchUsers(View view) {
		String query = ((EditText) findViewById(R.id.editTextSearch)).getText().toString().trim();
		// A blank query starts no task and keeps the old results.
		if (!query.isEmpty()) {
			new SearchTask().execute(query);
		}
	}

	public void addFriends(View view) {
		ArrayList<User> selected = new ArrayList<User>();
		for (User user : foundUsers) {
			if (user.selected) {
				selected.add(user);
			}
		}
		if (!selected.isEmpty()) {
			new AddFriendsTask().execute(selected);
		}
	}

	private void showUsers() {
		LinearLayout list = (LinearLayout) findViewById(R.id.linearLayoutUsers);
		// Boxes are rebuilt from foundUsers each time, so ticks live only in user.selected.
		list.removeAllViews();
		for (final User user : foundUsers) {
			CheckBox checkBox = new CheckBox(this);
			// For example, user name "ann" with full name "Ann" shows "ann (Ann)"; an empty full
			// name shows just "ann".
			checkBox.setText(user.getFullname().isEmpty() ? user.getUsername() : user.getUsername() + " (" + user.getFullname() + ")");
			checkBox.setChecked(user.selected);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					user.selected = isChecked;
				}
			});
			list.addView(checkBox);
		}
		// Exactly one of the no-users notice and the add button shows.
		findViewById(R.id.textViewNoUsersFound).setVisibility(foundUsers.isEmpty() ? View.VISIBLE : View.GONE);
		findViewById(R.id.buttonAddFriends).setVisibility(foundUsers.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Text with an "@" is taken as one or more emails, anything else as a user name. The result is
	 * null on a network error.
	 */
	private class SearchTask extends AsyncTask<String, Void, ArrayList<User>> {

		/**
		 * Shown when the task is constructed, on the main thread, before execute.
		 */
		private ProgressDialog progressDialog = ProgressDialog.show(
			ActivityFindFriendsManually.this, "", getString(R.string.app_loading), true, false);

		@Override
		protected ArrayList<User> doInBackground(String... params) {
			ArrayList<User> users = new ArrayList<User>();
			try {
				if (params[0].contains("@")) {
					// For example, two emails separated by a comma and a space split into two
					// items and go to getUsersByEmails; one email alone uses getUserByEmail.
					ArrayList<String> emails = new ArrayList<String>(Arrays.asList(params[0].split("[\\s,;]+")));
					if (emails.size() == 1) {
						User user = NetworkApi.getUserByEmail(emails.get(0));
						if (user != null) {
							users.add(user);
						}
					}
					else {
						ArrayList found = NetworkApi.getUsersByEmails(emails);
						if (found != null) {
							users.addAll(found);
						}
					}
				}
				else {
					ArrayList found = NetworkApi.getUsersByUserName(params[0]);
					if (found != null) {
						users.addAll(found);
					}
				}
			}
			catch (Exception e) {
				// Returning null, not an empty list, lets onPostExecute tell a network error from
				// no matches.
				return null;
			}

			SQLiteDatabase db = dbHelper.getReadableDatabase();
			ArrayList<User> result = new ArrayList<User>();
			for (User user : users) {
				// The filter uses the local friends table and runs only after all server calls
				// succeed, so a friend known only to the server still shows.
				if (user.getId() != currentUser.getUserId() && !UserFriendDao.isFriend(currentUser.getUserId(), user.getId(), db)) {
					result.add(user);
				}
			}
			db.close();
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<User> users) {
			if (progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				}
				catch (Exception e) {
				}
			}
			if (users == null) {
				Toast.makeText(ActivityFindFriendsManually.this, R.string.app_network_error, Toast.LENGTH_LONG).show();
				return;
			}
			foundUsers = users;
			showUsers();
		}
	}

	/**
	 * Stores each chosen user with its avatar and as a friend, then sends the whole friend list to
	 * the server, as the profile screen does. A failed send leaves the local friends in place.
	 */
	private class AddFriendsTask extends AsyncTask<ArrayList<User>, Void, String> {

		@Override
		protected String doInBackground(ArrayList<User>... params) {
			String names = "";
			SQLiteDatabase db;
			for (User user : params[0]) {
				// The avatar is fetched before the database is opened, so no connection is held
				// during the network call.
				Bitmap avatar = NetworkApi.getAvatar(user.getId());
				if (avatar != null) {
					user.setAvatar(avatar);
				}
				db = dbHelper.getWritableDatabase();
				// An already stored user is left as it is; only a missing row is inserted.
				if (UserFriendDao.findById(user.getId(), db) == null) {
					UserFriendDao.insert(user, db);
				}
				UserFriendDao.addFriend(currentUser.getUserId(), user.getId(), db);
				db.close();
				// For example, adding "ann" then "bob" builds "ann, bob" for the toast.
				names += (names.isEmpty() ? "" : ", ") + user.getUsername();
			}

			// Any failure here, including opening the database, is swallowed and the names are
			// still returned.
			try {
				db = dbHelper.getReadableDatabase();
				ArrayList<Integer> friendIds = UserFriendDao.findFriendIds(currentUser.getUserId(), db);
				db.close();
				NetworkApi.updateFriends(currentUser.getUserId(), friendIds, currentUser.getAuthToken());
			}
			catch (Exception e) {
			}
			return names;
		}

		@Override
		protected void onPostExecute(String names) {
			// The joined names fill the format argument of layout_friend_added.
			Toast.makeText(ActivityFindFriendsManually.this, getString(R.string.layout_friend_added, names), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's up arrow closes the screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
