/*
 * Shows one user's profile from the local database and, for other users, refreshes it from the
 * server and lets the signed-in user add or remove them as a friend or start a game with them.
 * onCreate loads the session row and the requested user, fills the views, then starts
 * ProfileLoadTask, whose result is written to the database, read back and shown again.
 * populateViews rebuilds the whole screen from the profile field each time it runs, so it is also
 * called on resume, after the server refresh and after adding a friend. Friend-list changes are
 * made locally first and then pushed to the server by FriendSyncTask.
 */
package menus;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelrilix.obnonor.R;

import custompreferences.PreferenceButton;
import custompreferences.PreferenceText;

import app.data.DatabaseHelper;
import app.data.NetworkApi;
import app.data.PreferencesDao;
import app.data.Session;
import app.data.User;
import app.data.UserFriendDao;

import java.util.ArrayList;
import java.util.Date;

public class ActivityProfile 
    extends SherlockActivity 
{

    /**
     * Created in onCreate; the code here opens a database from it for each access and closes it
     * once the queries are done.
     */
    private DatabaseHelper dbHelper;
    /**
     * Session row with id 1, holding the signed-in user's id; compared with profile.getId() to
     * tell the own profile from another user's.
     */
    private Session currentUser;
    /**
     * User being shown; replaced when ProfileLoadTask finishes, and read by populateViews and by
     * the button listeners.
     */
    private User profile;


    /**
     * Pushes the signed-in user's complete friend-id list from the local database to the server;
     * started after each local add or remove.
     */
    private class FriendSyncTask
        extends AsyncTask<Void, Void, Boolean>
    {

        /**
         * Closes the database before the network call so no connection stays open while waiting on
         * the server. Any exception, including one from a missing session or user row, ends in
         * false.
         */
        public Boolean syncFriends(Void... arg0)
        {
            try
            {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Session session = PreferencesDao.findById(1, db);
		User user = UserFriendDao.findById(session.getUserId(), db);
		ArrayList<Integer> friendIds = UserFriendDao.findFriendIds(user.getId(), db);
                db.close();

                NetworkApi.updateFriends(
                    user.getId(),
                    friendIds,
                    session.getAuthToken());

                return true;
            }
            catch (Exception e)
            {
            }

            return false;
        }

        /**
         * Empty, so the outcome of the sync is neither shown nor retried.
         */
        protected void onSyncFinished(Boolean result)
        {
        }

        @Override
        public Boolean doInBackground(Void... arg0) {
            return syncFriends(arg0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSyncFinished(result);
        }
    }


    /**
     * Fetches the shown user from the server off the main thread while a progress dialog is up,
     * then stores and shows the result.
     */
    private class ProfileLoadTask
        extends AsyncTask<User, Void, User>
    {

        /**
         * Field initializer, so the dialog appears as soon as the task is constructed on the
         * calling thread, before execute is called.
         */
        private ProgressDialog progressDialog = ProgressDialog.show(
            ActivityProfile.this,
            "",
            getString(R.string.app_loading),
            true,
            false);
        /**
         * Local copy passed to execute; its id is used afterwards to read the stored row back.
         */
        private User profileUser;


        /**
         * Uses only params[0]. The avatar is downloaded only when the server's avatar date is
         * later than the local last-modified date: local 1000 and server 2000 fetch it, 2000 and
         * 2000 do not. An exception before the server user arrives returns null; one after it
         * returns the server user without a new avatar.
         */
        public User loadProfile(User... params)
        {
            profileUser = params[0];

            User profile = null;

            try
            {
                profile = NetworkApi.getUserById(profileUser.getId());
                if(profile.getLastAvatarDate().getTime() > profileUser.getLastModifiedDate().getTime())
                {
                    Bitmap avatar = NetworkApi.getAvatar(params[0].getId());
                    if(avatar != null)
                    {
                        profile.setAvatar(avatar);
                    }
                }
            }
            catch (Exception e)
            {
            }

            return profile;
        }


        public void onProfileLoaded(User profile)
        {
            // Guarded because the dialog is cancelable and may already have been closed with Back.
            if(progressDialog.isShowing())
            {
                try
                {
                    progressDialog.dismiss();
                }
                catch(Exception e)
                {
                }
            }

            // Saves the server copy when there is one, then always re-reads the row by id, so the
            // screen shows the stored version even when the fetch failed and returned null.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if(profile != null)
            {
                UserFriendDao.update(profile, db);
            }
            profile = UserFriendDao.findById(profileUser.getId(), db);
            db.close();
		
            ActivityProfile.this.profile = profile;

            populateViews();

        }



        ProfileLoadTask()
        {
            super();
            // Cancelling only closes the dialog; nothing cancels the task, so the fetch still
            // completes and updates the screen.
            progressDialog.setCancelable(true);
        }

        @Override
        public User doInBackground(User... params) {
            return loadProfile(params);
        }

        @Override
        public void onPostExecute(User result){
            onProfileLoaded(result);
        }
        
    }




    /**
     * Shows a last-seen date in the status views under root (this profile, or a friend row).
     */
    public static void updateLastSeen(View root, Date lastSeenDate)
    {

        LinearLayout statusLayout = (LinearLayout) root.findViewById(R.id.linearLayoutStatus);
        // Starts as offline; only the branches for under 15 minutes change the colour.
        statusLayout.setBackgroundResource(R.color.friend_status_offline_background);

        // A null or zero date leaves the last-seen text as it was, with the offline colour.
        if(lastSeenDate == null || lastSeenDate.getTime() == 0)
        {
            return;
        }

        TextView lastSeenView = (TextView) root.findViewById(R.id.textViewFriendLastSeen);
        // Milliseconds since the date; a date in the future gives a negative value whose floored
        // units are all below one, so it falls through to just now.
        long lastSeenElapsed = new Date().getTime() - lastSeenDate.getTime();

        // Units are tried from largest down, each floored: 90,000,000 ms gives 1 day; 7,200,000 ms
        // gives 0 days and 2 hours; 600,000 ms gives 0 hours and 10 minutes.
        int lastSeenInDays = (int)Math.floor(lastSeenElapsed / 86400000f);
        if(lastSeenInDays > 0)
        {
            lastSeenView.setText(root.getContext().getString(R.string.layout_friend_last_seen_days, lastSeenInDays));
            return;
        }

        int lastSeenInHours = (int)Math.floor(lastSeenElapsed / 3600000f);
        if(lastSeenInHours > 0)
        {
            lastSeenView.setText(root.getContext().getString(R.string.layout_friend_last_seen_hours, lastSeenInHours));
            return;
        }

        int lastSeenInMinutes = (int)Math.floor(lastSeenElapsed / 60000f);
        // Under 5 minutes counts as online, 5 to 14 as absent, and 15 to 59 keeps the offline
        // colour set above.
        if(lastSeenInMinutes < 5)
        {
            lastSeenView.setText(root.getContext().getString(R.string.layout_friend_last_seen_just_now));
            statusLayout.setBackgroundResource(R.color.friend_status_online_background);
        }
        else
        {

            lastSeenView.setText(root.getContext().getString(R.string.layout_friend_last_seen_minutes, lastSeenInMinutes));

            if(lastSeenInMinutes < 15)
            {
                statusLayout.setBackgroundResource(R.color.friend_status_absent_background);
            }
        }
    }


    public void populateViews()
    {
        TextView fullnameView = (TextView) findViewById(R.id.textViewFullName);
        TextView isFriendView = (TextView) findViewById(R.id.textViewIsFriend);
        TextView lastSeenView = (TextView) findViewById(R.id.textViewFriendLastSeen);
        LinearLayout actionsHeaderView = (LinearLayout) findViewById(R.id.linearLayoutActionsHeader);
        LinearLayout actionsContentView = (LinearLayout) findViewById(R.id.linearLayoutActionsContent);
        PreferenceButton startPlayingButton = (PreferenceButton) findViewById(R.id.preferenceButtonStartPlaying);
        PreferenceButton deleteFriendButton = (PreferenceButton) findViewById(R.id.preferenceButtonDeleteFriend);
        PreferenceButton addFriendButton = (PreferenceButton) findViewById(R.id.preferenceButtonAddFriend);
        LinearLayout statusLayout = (LinearLayout) findViewById(R.id.linearLayoutStatus);

        // Everything optional is hidden first so each call starts from the same state; the blocks
        // below reveal only what fits the own, friend or non-friend case.
        fullnameView.setVisibility(View.GONE);
        isFriendView.setVisibility(View.GONE);
        lastSeenView.setVisibility(View.GONE);
        actionsHeaderView.setVisibility(View.GONE);
        actionsContentView.setVisibility(View.GONE);
        startPlayingButton.setVisibility(View.GONE);
        deleteFriendButton.setVisibility(View.GONE);
        addFriendButton.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);

        // On the own profile the actions section and status row stay hidden.
        boolean isOwnProfile = currentUser.getUserId() == profile.getId();
        if(!isOwnProfile)
        {
        	actionsHeaderView.setVisibility(View.VISIBLE);
        	actionsContentView.setVisibility(View.VISIBLE);
        }

        if(profile.getAvatar() != null)
        {
        	ImageView imageViewAvatar = (ImageView) findViewById(R.id.imageViewAvatar);
        	imageViewAvatar.setImageBitmap(profile.getAvatar());
        }
        // The name text is set in every case, but its view is made visible only for friends
        // further down.
        fullnameView.setText(profile.getFullname());

        TextView userNameView = (TextView) findViewById(R.id.textViewUserName);
        userNameView.setText(profile.getUsername());

		PreferenceText totalScore = (PreferenceText) findViewById(R.id.preferenceTotalScore);
        // Disabled, so these rows only display the stats.
        totalScore.setEnabled(false);
        totalScore.setHeader(getString(R.string.activity_profile_total_score));
        totalScore.setValue(String.valueOf(profile.getTotalScore()));

		PreferenceText bestGameScore = (PreferenceText) findViewById(R.id.preferenceBestGameScore);
        bestGameScore.setEnabled(false);
        bestGameScore.setHeader(getString(R.string.activity_profile_best_game_score));
        bestGameScore.setValue(String.valueOf(profile.getBestScore()));

		PreferenceText gamesWon = (PreferenceText) findViewById(R.id.preferenceGamesWon);
        gamesWon.setEnabled(false);
        gamesWon.setHeader(getString(R.string.activity_profile_games_won));
        gamesWon.setValue(String.valueOf(profile.getGamesWon()));

		PreferenceText gamesLost = (PreferenceText) findViewById(R.id.preferenceGamesLost);
        gamesLost.setEnabled(false);
        gamesLost.setHeader(getString(R.string.activity_profile_games_lost));
        gamesLost.setValue(String.valueOf(profile.getGamesLost()));

		PreferenceText gamesDraw = (PreferenceText) findViewById(R.id.preferenceGamesDrawn);
        gamesDraw.setEnabled(false);
        gamesDraw.setHeader(getString(R.string.activity_profile_games_draw));
        gamesDraw.setValue(String.valueOf(profile.getGamesDraw()));

		PreferenceText gamesLeft = (PreferenceText) findViewById(R.id.preferenceGamesLeft);
        gamesLeft.setEnabled(false);
        gamesLeft.setHeader(getString(R.string.activity_profile_games_left));
        gamesLeft.setValue(String.valueOf(profile.getGamesLeft()));

        startPlayingButton.setHeader(getString(R.string.layout_friend_play));
        // Opens the new-game screen with this user's id as the "userId" extra and closes the
        // profile.
        startPlayingButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(ActivityProfile.this, ActivityNewGame.class);
				intent.putExtra("userId", profile.getId());
				startActivity(intent);
				finish();
			}
		});


        deleteFriendButton.setHeader(getString(R.string.layout_friend_delete));
        deleteFriendButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v)
        	{
				// Asks for confirmation in a dialog that Back cannot dismiss. On OK the friendship
				// is removed locally, a toast confirms it, the screen closes, and then the new
				// list is sent to the server.
				AlertDialog.Builder builder = new AlertDialog.Builder(ActivityProfile.this);
				final String message = getString(R.string.layout_friend_delete_long);
				builder.setMessage(message)
					   .setCancelable(false)
					   .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				                dialog.cancel();
				           }
				       })
					   .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				        	   SQLiteDatabase db = dbHelper.getWritableDatabase();
				        	   UserFriendDao.removeFriend(currentUser.getUserId(), profile.getId(), db);
				        	   db.close();
				        	   
				        	   Toast.makeText(
				        			   ActivityProfile.this, 
				        			   getResources().getString(R.string.layout_friend_deleted, profile.getUsername()), 
				        			   Toast.LENGTH_LONG).show();
				        	   
				        	   finish();

				        	   // Started after finish(); the task touches no views, only the
				        	   // database and the network.
				        	   new FriendSyncTask().execute();
				           }
				       });
				builder.create().show();
        	}
		});


        addFriendButton.setHeader(getString(R.string.layout_friend_add));
        addFriendButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v)
        	{
				// Adds locally, then rebuilds the screen so the add button gives way to the status
				// row, last-seen text and remove button, and finally syncs the list to the server.
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				UserFriendDao.addFriend(currentUser.getUserId(), profile.getId(), db);
				db.close();
				
				populateViews();
				
				Toast.makeText(
						ActivityProfile.this, 
						getResources().getString(R.string.layout_friend_added, profile.getUsername()), 
						Toast.LENGTH_LONG).show();

				new FriendSyncTask().execute();
        	}
		});
        
        if(!isOwnProfile)
        {
	        // Friendship is read from the local database on each rebuild, which is how a change
	        // from the add or remove buttons becomes visible.
	        SQLiteDatabase db = dbHelper.getReadableDatabase();
	        boolean isFriend = UserFriendDao.isFriend(currentUser.getUserId(), profile.getId(), db);
	        db.close();

	        startPlayingButton.setVisibility(View.VISIBLE);
	        if(isFriend)
	        {
	            // Passes the window's root view so updateLastSeen finds this screen's status views
	            // by the same ids it uses inside a friend row.
	            updateLastSeen(getWindow().getDecorView(), profile.getLastSeenDate());
	            statusLayout.setVisibility(View.VISIBLE);
	            fullnameView.setVisibility(View.VISIBLE);
	            isFriendView.setVisibility(View.VISIBLE);
	        	lastSeenView.setVisibility(View.VISIBLE);
	        	deleteFriendButton.setVisibility(View.VISIBLE);
	        }
	        else
	        {
	        	addFriendButton.setVisibility(View.VISIBLE);
	        }
        }
    }




    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.activity_profile_header);

        // -1 when the caller gave no "userId" extra.
        int userId = getIntent().getIntExtra("userId", -1);

        dbHelper = new DatabaseHelper(ActivityProfile.this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        currentUser = PreferencesDao.findById(1, db);
        User friend = UserFriendDao.findById(userId, db);
        db.close();

        profile = friend;

        // Shows the local copy at once; the server refresh below may replace it.
        populateViews();

        // Refresh other users' profiles from the server
        if (friend.getId() != currentUser.getUserId())
        {
            // Only other users are refreshed; the own profile is shown from local data alone.
            new ProfileLoadTask().execute(friend);
        }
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
        // Rebuilds the screen each time the activity returns to the front, so it matches the
        // current local data.
        populateViews();
    }


}
