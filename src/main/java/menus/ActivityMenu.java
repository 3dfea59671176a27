/*
 * Main menu activity that reads the stored session, starts the background service, and sends
 * signed-out users to the access screen. It then builds swipeable tabs whose order must match the
 * fragment list in TabsPagerAdapter; user id 6 gets only the games and settings tabs. While
 * resumed, a background thread periodically refreshes the games or friends tab through the UI
 * thread. Selecting a tab sends a throttled last-seen update that signs the user out if the token
 * is rejected. A board update refreshes the client key and session date when the session is over
 * two days old, then reports how many new panels appeared.
 */
package menus;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pelrilix.obnonor.R;

import daemon.Daemon;

import app.data.DatabaseHelper;
import app.data.InvalidTokenException;
import app.data.NetworkApi;
import app.data.PanelDao;
import app.data.Session;
import app.data.PreferencesDao;

import app.settings.ContributeFragment;
import app.settings.FriendsFragment;
import app.settings.GamesFragment;
import app.settings.SettingsFragment;

import app.sync.RefreshToken;

import java.util.ArrayList;
import java.util.Date;

public class ActivityMenu extends SherlockFragmentActivity implements ViewPager.OnPageChangeListener, ActionBar.TabListener {
	/**
	 * Minimum gap in milliseconds between last-seen updates triggered by tab selection.
	 */
	private static long tabRefreshInterval = 30000;
	/**
	 * Two days in milliseconds (172,800,000), which still fits in int arithmetic before widening
	 * to long.
	 */
	private static long accountRefreshInterval = 1000 * 60 * 60 * 24 * 2;
	
	/**
	 * Set only after the signed-out check in onCreate, so it is not updated when the activity
	 * redirects to the access screen.
	 */
	private static ActivityMenu instance;
	
	public static ActivityMenu getInstance() {
		return instance;
	}
	
	private ViewPager pager;
	private TabsPagerAdapter pagerAdapter;

	protected Session account;
	private DatabaseHelper dbHelper;
	
	private Thread refreshThread;
	
	/**
	 * Fragment positions must line up with the tab order built in onCreate: with user id 6 the
	 * list is games and settings only, so settings sits at index 1 instead of 2.
	 */
	private class TabsPagerAdapter extends FragmentPagerAdapter {
		private ArrayList fragments = new ArrayList();
		
		public TabsPagerAdapter(FragmentManager fm) {
			super(fm);
			
			fragments.add(new GamesFragment(ActivityMenu.this));
			if (account.getUserId() != 6) {
				fragments.add(new FriendsFragment(ActivityMenu.this));
			}
			fragments.add(new SettingsFragment(ActivityMenu.this));
			if (account.getUserId() != 6) {
				fragments.add(new ContributeFragment(ActivityMenu.this));
			}
		}
		
		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return (Fragment) fragments.get(position);
		}
	}		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lifts StrictMode checks on the main thread, so disk or network work done there is not
		// flagged.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

		dbHelper = new DatabaseHelper(this);
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The session is kept in preference row 1.
		account = PreferencesDao.findById(1, db);
		db.close();
		
		// The service starts before the sign-in check, so it runs even when the user is
		// redirected.
		startDaemon(this);
		
		// A user id of -1 means signed out. LastSeenUpdateTask writes -1 when the token expires, so the
		// next launch lands here.
		if (account.getUserId() == -1) {
			finish();
			startActivity(new Intent(this, ActivityAccess.class));
			// Returning here skips layout, pager and instance setup entirely.
			return;
		}
		
        // requestWindowFeature must come before setContentView or Android throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.activity_menu);
	
		instance = this;
		
		pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());

		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		ActionBar.Tab tab;
		
		tab = actionBar.newTab()
			.setTag("/games")
			.setText(getString(R.string.activity_menu_tab_games))
		    .setTabListener(this);
		actionBar.addTab(tab);
		
		if (account.getUserId() != 6) {
			tab = actionBar.newTab()
				.setTag("/friends")
				.setText(getString(R.string.activity_menu_tab_friends))
			    .setTabListener(this);
			actionBar.addTab(tab);
		}

		tab = actionBar.newTab()
			.setTag("/settings")
			.setText(getString(R.string.activity_menu_tab_settings))
		    .setTabListener(this);
		actionBar.addTab(tab);

		if (account.getUserId() != 6) {
			tab = actionBar.newTab()
				.setTag("/contribute")
				.setText(getString(R.string.activity_menu_tab_contribute))
			    .setTabListener(this);
			actionBar.addTab(tab);
		}

		// For example, a session dated three days ago is older than now minus 172,800,000 ms, so
		// boards are refreshed.
		if ((new Date()).getTime() > account.getSessionDate().getTime() + accountRefreshInterval) {
			updateBoards();
		}
	}

	@Override
	protected void onDestroy() {
		// Interrupting ends RefreshThread's loop; a new thread is created on each resume.
		if (refreshThread != null && refreshThread.isAlive()) {
			refreshThread.interrupt();
			refreshThread = null;
		}
		
		super.onDestroy();
	}

	/**
	 * Starting at the epoch means the first tab selection always passes the 30-second throttle.
	 */
	private long lastTabRefresh = (new Date(0)).getTime();
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Reopening the activity via a new intent restarts the service and jumps back to the games
		// tab.
		startDaemon(this);
		ActionBar actionBar = getSupportActionBar();
		actionBar.selectTab(actionBar.getTabAt(0));
	}

	@Override
	protected void onPause() {
		if (refreshThread != null && refreshThread.isAlive()) {
			refreshThread.interrupt();
			refreshThread = null;
		}
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		getSupportActionBar();
		
		refreshThread = new RefreshThread();
		refreshThread.start();		
	}

	// Ticks every 5 seconds: games refresh every tick, friends every 30 ticks.
	private class RefreshThread extends Thread {
		/**
		 * Starting games at 1 means the first pass drops it to 0 and refreshes at once; friends
		 * first reach 0 on the 30th pass, about 145 seconds after start.
		 */
		private int gamesTicks = 1;
		private int friendsTicks = 30;
		
		@Override
		public void run() {
			while (!isInterrupted()) {
				try {
					--gamesTicks;
					--friendsTicks;
					
				    // The pager position is read from this background thread; UI work is posted
				    // with runOnUiThread.
				    if (pager.getCurrentItem() == 0) {
				    		if (gamesTicks == 0 ) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
					    				((GamesFragment)pagerAdapter.getItem(0)).refreshGames(false);
					    			}
							});
				    		}
				    }
				    else if (pager.getCurrentItem() == 1) {
				    		// Position 1 is settings when friends is absent, but the id check
				    		// excludes user 6, so the cast to FriendsFragment only runs when
				    		// friends exists.
				    		if (account.getUserId() > 1000 && friendsTicks == 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
					    				((FriendsFragment)pagerAdapter.getItem(1)).syncLastSeen();
					    			}
							});
				    		}
				    }
				    
				    // Counters reset whichever tab is showing, so a tick landing on another tab is
				    // simply skipped.
				    if (gamesTicks <= 0) {
				    		gamesTicks = 1;
				    }
				    if (friendsTicks <= 0) {
				    		friendsTicks = 30;
				    }
					
					Thread.sleep(5000);
				}
				catch (InterruptedException e) {
					// Interrupting sleep clears the interrupted flag, so it is set again here to
					// make the loop condition exit.
					interrupt();
				}
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		getSherlock().setProgressBarIndeterminateVisibility(false);
	}
	
	public void showCreationError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.activity_menu_game_creation_error_title);
		builder.setMessage(R.string.activity_menu_game_creation_error_message);
		
		builder.setNeutralButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public static void startDaemon(Context context) {
		// Static so any Context can start the service; it also cancels the notification with id
		// 7720.
		context.startService(new Intent(context, Daemon.class));
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(7720);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Swiping selects the matching tab, which runs onTabSelected and its last-seen throttle
		// too.
		getSupportActionBar().setSelectedNavigationItem(position);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		pager.setCurrentItem(tab.getPosition());

		// User 6 never sends last-seen updates; others send at most one per 30 seconds.
		if (account.getUserId() != 6 && (new Date()).getTime() > lastTabRefresh + tabRefreshInterval) {
			lastTabRefresh = (new Date()).getTime();
			new LastSeenUpdateTask().execute(account.getUserId());
		}
	}
	
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	private class LastSeenUpdateTask extends AsyncTask<Integer, Void, Boolean> {
		private boolean expired;
		
		@Override
		protected Boolean doInBackground(Integer... params) {
			try {
				// Only an invalid token is acted on; any other failure is ignored and the task
				// still returns true.
				NetworkApi.updateLastSeenDate(params[0], account.getAuthToken());
			}
			catch (InvalidTokenException e) {
				expired = true;
			}
			catch (Exception e) {
				
			}
			
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			showResult(result);
		}

		@Override
		protected void onPreExecute() {
			// Reset on the UI thread before each run so an earlier expiry does not carry over.
			expired = false;
			getSherlock().setProgressBarIndeterminateVisibility(true);
		}
		
		protected void showResult(Boolean result) {
	        getSherlock().setProgressBarIndeterminateVisibility(false);

			if (expired) {
				// Persisting -1 also makes later launches redirect; the "expired" extra tells the
				// access screen why.
				account.setUserId(-1);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				PreferencesDao.update(account, db);
				db.close();
				
		        finish();
		        
		        Intent intent = new Intent(ActivityMenu.this, ActivityAccess.class);
		        intent.putExtra("expired", true);
		        startActivity(intent);
		        return;
			}
		}
	}

	public void updateBoards() {
		new UpdateBoardsTask().execute();
	}
	
	private class UpdateBoardsTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * previousCount is read in onPreExecute and newCount in onPostExecute; their difference is
		 * the number reported.
		 */
		private int previousCount, newCount;

		@Override
		protected Boolean doInBackground(Void... params) {
			return updateAccount(params);
		}

		protected Boolean updateAccount(Void... params) {
			// A one-element array lets RefreshToken hand back a replacement key in place.
			String[] clientKey = new String[] {account.getClientKey()};
			
			RefreshToken.refreshToken(clientKey, dbHelper);

			// Only a non-empty key that differs from the stored one is adopted.
			if (!clientKey[0].isEmpty() && clientKey[0].compareTo(account.getClientKey()) != 0) {
				account.setClientKey(clientKey[0]);
			}
			// The session date is updated even when the key is unchanged, restarting the two-day
			// timer.
			account.setSessionDate(new Date());
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			PreferencesDao.update(account, db);
			db.close();

			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			newCount = PanelDao.countActivePanels(db);
			db.close();

			LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutUpdatingPanels);
			// After the update, tapping the banner hides it.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);
				}
			});
			
			ImageView imageView = (ImageView) findViewById(R.id.imageViewCloseView);
			imageView.setVisibility(View.VISIBLE);
			
			ProgressBar progress = (ProgressBar) findViewById(R.id.progressBarUpdatingPanels);
			progress.setVisibility(View.GONE);
			
			TextView text = (TextView) findViewById(R.id.textViewUpdatingPanels);
			
			// For example, 12 active panels before and 15 after shows "3"; zero or fewer shows the
			// no-new-boards text.
			int diff = newCount - previousCount;
			if (diff > 0) {
				text.setText(getResources().getString(R.string.activity_menu_boards_updated, diff));
			}
			else {
				text.setText(R.string.activity_menu_no_new_boards);
			}
			
			// Matches the adapter order: settings is at index 1 without the friends tab, otherwise
			// at index 2.
			int index = account.getUserId() == 6 ? 1 : 2;
			((SettingsFragment)pagerAdapter.getItem(index)).initPreferences();
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the count reflects the state before
			// the refresh.
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			previousCount = PanelDao.countActivePanels(db);
			db.close();
			
			ImageView imageView = (ImageView) findViewById(R.id.imageViewCloseView);
			imageView.setVisibility(View.GONE);

			ProgressBar progress = (ProgressBar) findViewById(R.id.progressBarUpdatingPanels);
			progress.setVisibility(View.VISIBLE);
			
			TextView text = (TextView) findViewById(R.id.textViewUpdatingPanels);
			text.setText(R.string.activity_menu_updating_boards);
			
			LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutUpdatingPanels);
			layout.setVisibility(View.VISIBLE);
		}
	}

}
