/*
 * Lists the signed-in user's friends from the local database and keeps that data current with
 * background tasks. onViewCreated loads the helper and the session row. onResume then draws the
 * cached list and starts FriendRefreshTask for friends whose server data is newer and
 * FriendAvatarTask for linked ids with no stored user row, while syncLastSeen starts
 * TimestampSyncTask for last-seen dates. Each task writes through its own connection off the UI
 * thread and redraws through refreshFriendList on the UI thread.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelrilix.obnonor.R;

import app.data.DatabaseHelper;
import app.data.PreferencesDao;
import app.data.NetworkApi;
import app.data.Session;
import app.data.User;
import app.data.UserFriendDao;
import app.listitems.FriendItemView;

import java.util.ArrayList;
import java.util.Date;

import menus.ActivityFindFriendsManually;

public class FriendsFragment extends SherlockFragment {

	private DatabaseHelper _dbHelper;
	private View _rootView;
	private Session _user;
	private Context _context;

	/**
	 * Rebuilds the list from scratch by clearing the container and adding one FriendItemView per
	 * stored friend id. Each item's delete callback calls back into this method, so a deletion
	 * redraws everything. It reads _rootView, _dbHelper and _user, so it can only run after
	 * onViewCreated.
	 */
	public void refreshFriendList() {
		LinearLayout friendList = (LinearLayout) _rootView
				.findViewById(R.id.linearLayoutFriends);
		friendList.removeAllViews();

		SQLiteDatabase db = _dbHelper.getReadableDatabase();
		final ArrayList<Integer> idFriends = UserFriendDao.findFriendIds(
				_user.getUserId(), db);
		for (int idFriend : idFriends) {
			User friend = UserFriendDao.findById(idFriend, db);
			FriendItemView friendView = new FriendItemView(_context);
			friendView.setFriend(friend);
			friendView.setOnDeleteListener(new FriendItemView.OnDeleteListener() {

				@Override
				public void onDelete(View friendView) {
					refreshFriendList();
				}
			});
			friendList.addView(friendView);
		}
		db.close();

		LinearLayout addFriend = (LinearLayout) _rootView
				.findViewById(R.id.linearLayoutAddFriend);
		// With zero items the add-friend prompt is VISIBLE, and with one or more it is GONE.
		addFriend.setVisibility(friendList.getChildCount() == 0 ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * Finds linked ids with no stored user: findFriendIds gives every linked id and findFriends
	 * the users stored for them. For example, ids 3, 5 and 8 with users stored for 3 and 8 leave
	 * [5] to download.
	 */
	public void syncFriendsFromServer() {
		SQLiteDatabase db = _dbHelper.getReadableDatabase();
		ArrayList<User> friends = UserFriendDao.findFriends(_user.getUserId(),
				db);
		ArrayList<Integer> idFriends = UserFriendDao.findFriendIds(
				_user.getUserId(), db);
		db.close();

		ArrayList<Integer> cachedFriendIds = new ArrayList<Integer>();
		for (User friend : friends) {
			cachedFriendIds.add(friend.getId());
		}

		ArrayList<Integer> uncachedIds = new ArrayList<Integer>();
		for (int idFriend : idFriends) {
			if (!cachedFriendIds.contains(idFriend)) {
				uncachedIds.add(idFriend);
			}
		}

		// With nothing to download no task starts, and the list drawn in onResume stays as it is.
		if (uncachedIds.isEmpty()) {
			return;
		}

		FriendAvatarTask friendAvatarTask = new FriendAvatarTask(uncachedIds);
		friendAvatarTask.execute();

	}

	public void refreshFriendData() {
		SQLiteDatabase db = _dbHelper.getReadableDatabase();
		ArrayList<User> friends = UserFriendDao.findFriends(_user.getUserId(),
				db);
		db.close();

		ArrayList<Integer> idFriends = new ArrayList<Integer>();
		for (User friend : friends) {
			idFriends.add(friend.getId());
		}

		FriendRefreshTask friendRefreshTask = new FriendRefreshTask(idFriends);
		friendRefreshTask.execute();

	}

	private class FriendRefreshTask extends
			AsyncTask<Void, Void, Boolean> {

		private ArrayList<Integer> _idFriends;

		FriendRefreshTask(ArrayList<Integer> idFriends) {
			_idFriends = idFriends;
		}

		/**
		 * Entry i of lastModificationDates is read as belonging to the friend at index i. A friend
		 * is refetched only when the server date is later than the stored one: a server date of
		 * 2000 against a stored 1500 refetches, while 1500 against 1500 keeps the row. Any
		 * exception closes the connection and returns false, and updates already written stay in
		 * place.
		 */
		public Boolean runInBackground(Void... params) {
			ArrayList<Long> lastModificationDates = new ArrayList<Long>();
			SQLiteDatabase db = null;

			try {
				lastModificationDates = NetworkApi
						.getLastModificationDates(_idFriends);

				// A null answer counts as failure: no database is opened and handleResult skips
				// the redraw.
				if (lastModificationDates == null) {
					return false;
				}

				// Its own helper, so closing it never closes the connection the UI thread reads.
				db = new DatabaseHelper(_context).getWritableDatabase();
				for (int i = 0; i < _idFriends.size(); i++) {

					User friend = UserFriendDao.findById(_idFriends.get(i), db);

					if (lastModificationDates.get(i) > friend
							.getLastModifiedDate().getTime()) {

						User newFriendData = NetworkApi
								.getUserById(_idFriends.get(i));

						// get new avatar only if newer
						if (newFriendData.getLastAvatarDate().getTime() > friend
								.getLastModifiedDate().getTime()) {
							Bitmap avatar = NetworkApi.getAvatar(_idFriends
									.get(i));
							// When the bitmap is null, newFriendData is written without setAvatar
							// being called.
							if (avatar != null) {
								newFriendData.setAvatar(avatar);
							}
						}

						UserFriendDao.update(newFriendData, db);
					}
				}
				db.close();
			} catch (Exception ex) {
				if (db != null) db.close();
				return false;
			}

			return true;
		}

		protected void handleResult(Boolean success) {
			if (success) {
				refreshFriendList();
			}
		}

		@Override
		public Boolean doInBackground(Void... params) {
			return this.runInBackground(params);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			handleResult(success);
		}

	}

	private class FriendAvatarTask extends
			AsyncTask<Void, Void, Boolean> {

		private ArrayList<Integer> _idFriends;

		FriendAvatarTask(ArrayList<Integer> idFriends) {
			_idFriends = idFriends;
		}

		/**
		 * Fetches each missing friend and its avatar, inserts the row, then publishes progress so
		 * the list redraws after every insert. If a later friend fails, the friends inserted
		 * before it stay stored and shown, but the method returns false and the final redraw is
		 * skipped.
		 */
		public Boolean runInBackground(Void... params) {

			try {
				for (int idFriend : _idFriends) {
					User friend = NetworkApi.getUserById(idFriend);
					Bitmap avatar = NetworkApi.getAvatar(idFriend);
					if (avatar != null) {
						friend.setAvatar(avatar);
					}

					// Each insert gets its own helper and connection, so closing it never closes the
					// one the progress redraw reads on the UI thread.
					SQLiteDatabase db = new DatabaseHelper(_context).getWritableDatabase();
					UserFriendDao.insert(friend, db);
					db.close();

					this.publishProgress();
				}
			} catch (Exception ex) {
				return false;
			}

			return true;
		}

		protected void handleResult(Boolean success) {
			if (success) {
				refreshFriendList();
			}
		}

		/**
		 * Runs on the UI thread once per inserted friend, so three missing friends rebuild the
		 * list three times, plus once more on success.
		 */
		protected void handleProgress(Void... progress) {
			refreshFriendList();
		}

		@Override
		public Boolean doInBackground(Void... params) {
			return this.runInBackground(params);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			handleResult(success);
		}

		@Override
		protected void onProgressUpdate(Void... progress) {
			handleProgress(progress);
		}

	}

	public void syncLastSeen() {
		SQLiteDatabase db = _dbHelper.getReadableDatabase();
		ArrayList<User> friends = UserFriendDao.findFriends(_user.getUserId(),
				db);
		db.close();
		ArrayList<Integer> friendIds = new ArrayList<Integer>();
		for (User friend : friends) {
			friendIds.add(friend.getId());
		}

		TimestampSyncTask timestampSyncTask = new TimestampSyncTask(friendIds);
		timestampSyncTask.execute();
	}

	private class TimestampSyncTask extends
			AsyncTask<Void, Void, Boolean> {

		private ArrayList<Integer> _friendIds;

		TimestampSyncTask(ArrayList<Integer> friendIds) {
			_friendIds = friendIds;
		}

		/**
		 * Entry i of lastSeenDates becomes the last-seen Date of friend i, so both lists must
		 * share one order. A null result falls through to the final return false, and the list is
		 * not redrawn.
		 */
		public Boolean runInBackground(Void... params) {
			ArrayList<Long> lastSeenDates = new ArrayList<Long>();
			SQLiteDatabase db = null;
			try {
				lastSeenDates = NetworkApi.getLastSeenDates(_friendIds);

				if (lastSeenDates != null) {

					db = new DatabaseHelper(_context).getWritableDatabase();
					for (int i = 0; i < _friendIds.size(); i++) {
						User friend = UserFriendDao.findById(_friendIds.get(i),
								db);
						friend.setLastSeenDate(new Date(lastSeenDates.get(i)));
						UserFriendDao.update(friend, db);
					}
					db.close();

					return true;
				}
			} catch (Exception ex) {
				if (db != null) db.close();
				return false;
			}

			return false;
		}

		@Override
		public Boolean doInBackground(Void... params) {
			return this.runInBackground(params);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			handleResult(success);
		}

		protected void handleResult(Boolean success) {
			if (success) {
				refreshFriendList();
			}
		}
	}

	public FriendsFragment() {
	}

	public FriendsFragment(Context context) {
		_context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity, also when the system rebuilds this fragment after a rotation.
		_context = getActivity();

		// Without this call onCreateOptionsMenu is not invoked for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem addFriend = menu.add(
				getString(R.string.fragment_friends_add_friend)).setIcon(
				R.drawable.gui_add_friend);
		addFriend.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent = new Intent(_context,
						ActivityFindFriendsManually.class);
				startActivity(intent);
				return true;
			}
		});
		addFriend.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		_rootView = inflater.inflate(R.layout.fragment_friends, container,
				false);

		return _rootView;
	}

	/**
	 * The cached friends appear at once, and the two tasks started afterwards redraw the list
	 * again when they succeed. _dbHelper and _user come from onViewCreated, which runs before
	 * onResume.
	 */
	@Override
	public void onResume() {
		super.onResume();

		refreshFriendList();
		refreshFriendData();
		syncFriendsFromServer();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		_dbHelper = new DatabaseHelper(_context);
		SQLiteDatabase db = _dbHelper.getReadableDatabase();
		// The session is always read from row 1, and every friend query in this class filters by
		// its user id.
		_user = PreferencesDao.findById(1, db);
		db.close();

		LinearLayout addFriend = (LinearLayout) _rootView
				.findViewById(R.id.linearLayoutAddFriend);
		addFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_context,
						ActivityFindFriendsManually.class);
				startActivity(intent);

			}
		});
	}
}
