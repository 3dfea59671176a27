/*
 * Lets the user pick an opponent from their locally stored friends and hands the chosen id back to
 * the caller as the "opponentUserId" result extra, or -1 when nothing is picked. Each time the
 * screen resumes, the list is drawn from the database at once, then LastSeenSyncTask fetches
 * last-seen times from the server, stores them and redraws the list. Friends whose ids the caller
 * passed in the "userIds" extra are listed but disabled.
 */
package menus;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelrilix.obnonor.R;

import app.listitems.FriendItemView;

import app.data.DatabaseHelper;
import app.data.NetworkApi;
import app.data.PreferencesDao;
import app.data.Session;
import app.data.User;
import app.data.UserFriendDao;

import java.util.ArrayList;
import java.util.Date;

public class ActivitySelectFriend 
	extends SherlockActivity 
{

	/**
	 * Ids from the "userIds" extra; showFriends loops over this array for every row, so the caller
	 * has to supply it.
	 */
	private int[] excludedUserIds;
	private Session currentUser;
	private DatabaseHelper dbHelper = null;


	/**
	 * Fetches last-seen times for the given ids off the main thread and writes them into each
	 * friend's row.
	 */
	private class LastSeenSyncTask
		extends AsyncTask<Void, Void, Boolean>
	{


		private ArrayList<Integer> userIds;


		LastSeenSyncTask(ArrayList<Integer> userIds)
		{
			this.userIds = userIds;
		}


		/**
		 * The server list is read in the same order as userIds, position i belonging to
		 * userIds.get(i). Returns true only if a list arrived and every row was updated; a null
		 * list or any exception, such as one from a shorter list, gives false.
		 */
		public Boolean fetchLastSeen(Void... params)
		{
			ArrayList<Long> lastSeenDates = new ArrayList<Long>();

			try
			{
				lastSeenDates = NetworkApi.getLastSeenDates(userIds);
				if(lastSeenDates != null)
				{
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					for(int i = 0; i < userIds.size(); i++)
					{
						User friend = UserFriendDao.findById(userIds.get(i), db);
						friend.setLastSeenDate(new Date(lastSeenDates.get(i)));
						UserFriendDao.update(friend, db);
					}
					db.close();

					return true;
				}
			}
			catch(Exception e)
			{
			}		

			return false;			
		}


		/**
		 * Redraws only after a successful update, so on failure the list drawn from local data
		 * stays on screen.
		 */
		protected void onFetchFinished(Boolean result)
		{
			if(result)
			{
				loadFriends();
			}
		}


		@Override
		public Boolean doInBackground(Void... arg0) {
			return fetchLastSeen(arg0);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onFetchFinished(result);
		}
	}


	private void loadFriends()
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<User> friends = UserFriendDao.findFriends(currentUser.getUserId(), db);
		db.close();
		showFriends(friends);		
	}


	private void showFriends(ArrayList<User> friends)
	{
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutFriends);
		// Cleared first because the list is redrawn on every resume and again after each
		// successful sync.
		linearLayout.removeAllViews();

		// One shared listener: the clicked row's friend id becomes the result and the picker
		// closes.
		View.OnClickListener onClickListener = new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) {
				FriendItemView f = (FriendItemView) v;
				Intent i = new Intent();
				i.putExtra("opponentUserId", f.getFriend().getId());
				setResult(RESULT_OK, i);
				finish();
			}
		};


		for(User friend : friends)
		{			
			FriendItemView v = new FriendItemView(this);
			v.setFriend(friend);
			v.setLongClickable(false);
			v.setOnClickListener(onClickListener);
			
			// An excluded friend is still shown, but disabled so it can't be chosen.
			for(int id : excludedUserIds)
			{
				if(friend.getId() == id)
				{
					v.setEnabled(false);
				}
			}
			
			linearLayout.addView(v);
		}
	}


	public void syncLastSeen()
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Same friend list as loadFriends, read fresh, so the ids match the rows being shown.
		ArrayList<User> friends = UserFriendDao.findFriends(currentUser.getUserId(), db);
		db.close();

		ArrayList<Integer> userIds = new ArrayList<Integer>();
		for(User friend : friends)
		{
			userIds.add(friend.getId());
		}

		LastSeenSyncTask sync = new LastSeenSyncTask(userIds);
		sync.execute();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_friend);
		
		excludedUserIds = getIntent().getIntArrayExtra("userIds");

		dbHelper = new DatabaseHelper(ActivitySelectFriend.this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		currentUser = PreferencesDao.findById(1, db);
		db.close();

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Default result, so leaving with Back or the Up button gives the caller RESULT_OK with -1
		// instead of no data.
		Intent i = new Intent();
		i.putExtra("opponentUserId", -1);
        setResult(RESULT_OK, i);
		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    menu.add(getString(R.string.fragment_friends_add_friend))
	                  .setIcon(R.drawable.gui_add_friend)
	                  .setOnMenuItemClickListener(
	                		  new MenuItem.OnMenuItemClickListener() 
	                		  {
								@Override
								public boolean onMenuItemClick(MenuItem item) {
									// Opens the screen for adding friends; anyone added there
									// appears when this screen resumes and reloads its list.
									Intent i = new Intent(ActivitySelectFriend.this, ActivityFindFriendsManually.class);
									startActivity(i);
									return true;
								}
							  })
	                  				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	    
	    return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}


	@Override
	protected void onResume() 
	{
		super.onResume();
		// Local data first for an immediate list, then the server sync that redraws it with fresh
		// last-seen times.
		loadFriends();
		syncLastSeen();
	}

}
