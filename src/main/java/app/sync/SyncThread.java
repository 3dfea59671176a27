/*
 * Runs a background loop that ticks about once per second. While both the cached user id and the
 * session's id exceed 1000, it drives the sync steps: pulling games, pulling then pushing actions,
 * pushing actions on their own timer, and sending local user changes. Each step has a countdown
 * that resets after the step runs, and fast mode shortens the action timers. New games, or updates
 * to games other than the silent one, raise one notification that replaces the previous one. Other
 * threads stop the loop through cancelled and refresh preferences through reloadUser.
 */
package app.sync;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.pelrilix.obnonor.R;

import app.data.DatabaseHelper;
import app.data.GameAction;
import app.data.InvalidTokenException;
import app.data.PreferencesDao;
import app.data.Session;
import app.game.Log2;

import java.util.ArrayList;

import menus.ActivityMenu;

// Daemon - Sync Thread
// Thread running continously, periodically calling tasks
public class SyncThread extends Thread { 
	
	/**
	 * The notification channel is created on Android 8.0 and later, where notifications must name
	 * one. Then the helper is opened and the session and preferences are loaded.
	 */
	public SyncThread(Context context) {
		super();
		
		this.context = context;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId, "Lucky Fortuna Notifications", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription("Lucky Fortuna Notifications");
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.createNotificationChannel(channel);
		}

		dbHelper = new DatabaseHelper(context);
		// Load the user object (current user)
		reloadUser();
	}

	/**
	 * Used by the constructor and by reloadUser; the run loop opens its own helper.
	 */
	private DatabaseHelper dbHelper;
	
	private Context context;
	
	/**
	 * Null if loading fails. In that case userId is -1, so the loop's condition short-circuits
	 * before it dereferences this field.
	 */
	private Session user;
	
	private final String channelId = "obnonor_notification_channel";
	
	// Countdowns (seconds)
	private int gamesPullCountdown = 30;
	/**
	 * All countdowns start at 30, so each step first runs about 30 ticks after the loop starts.
	 */
	private int actionsPullCountdown = 30;
	private int pushCountdown = 30;
	private int userUpdateCountdown = 30;
	// User preferences
	private boolean notifyNewGames = true;
	private boolean playSound = true;
	/**
	 * A rejected token resets only the session's id, not this field. Because the loop checks both,
	 * tasks stay paused until reloadUser runs.
	 */
	private int userId = -1;
	// Id of the game whose actions do not trigger notifications
	private int silentGameId = -1;

	// Stop execution flag
	public volatile boolean cancelled = false;
	
	/**
	 * Chooses the reset values of the action pull countdown (5 or 30) and the push countdown (3 or
	 * 30).
	 */
	boolean fastMode = false;
	
	/**
	 * The title comes from the app name and the text from the given string resource. Tapping the
	 * notification opens the menu activity on top of its parent stack.
	 */
	private void showNotification(int resourceId){
	    String title=context.getResources().getString(R.string.app_name);
	    String text=context.getResources().getString(resourceId);
	    String longText=context.getResources().getString(R.string.sync_app_new_events);
	    String channel = channelId;

	    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
	            .setSmallIcon(R.drawable.ic_silhouette)
	            .setContentTitle(title)
	            .setContentText(text)
	            .setTicker(longText);
	    if (playSound)
	    	builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
	    Intent intent = new Intent(context, ActivityMenu.class);
	    intent.setAction(Intent.ACTION_MAIN);
	    // The same id, 7720, is used to post and then cancel. Cancelling before notifying keeps at
	    // most one sync notification on screen.
	    intent.putExtra("notificationId", 7720);
	    
	    TaskStackBuilder stack = TaskStackBuilder.create(context);
	    stack.addParentStack(ActivityMenu.class);
	    stack.addNextIntent(intent);

	    // Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE. FLAG_UPDATE_CURRENT
	    // replaces the extras of an existing pending intent.
	    builder.setContentIntent(stack.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
	    
	    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    notificationManager.cancel(7720);
	    notificationManager.notify(7720, builder.build());
	}

	// Get/Set Methods
	public void setFastMode(boolean fastMode) {
		this.fastMode = fastMode;
		// Only shortens a pending countdown and never lengthens it. For example, 20 seconds left
		// with fast mode on becomes 5. Turning fast mode off keeps the current value, and the
		// next reset uses 30.
		actionsPullCountdown = Math.min(actionsPullCountdown, fastMode ? 5 : 30);
		pushCountdown = Math.min(pushCountdown, fastMode ? 3 : 30);
	}
	
	public void setSilentGameId(int silentGameId) {
		this.silentGameId = silentGameId;
	}

	// Reloads the user object
	public void reloadUser() {
		// The session is cleared first, so a failed load leaves it null and the preferences fall
		// back to the defaults below.
		user = null;
		try {
			SQLiteDatabase preferencesDb = dbHelper.getReadableDatabase();
			user = PreferencesDao.findById(1, preferencesDb);
			preferencesDb.close();
		}
		catch (Exception ite) {
		}
		notifyNewGames = true;
		playSound = true;
		userId = -1;
		if (user != null){
			notifyNewGames = user.isNotificationsEnabled();
			playSound = user.isNotificationSoundEnabled();
			userId = user.getUserId();
		}
	}

	// main thread
	@Override
	public void run() {
		// Open a new database connection (for this thread)
		DatabaseHelper dbHelper2 = new DatabaseHelper(context);
		
		// Main loop
		while (!cancelled) {
		// An interrupt sets cancelled, but the current pass still runs its tasks before the loop
		// exits.
		try { Thread.sleep(1000); // 1.00 s 
		} catch (InterruptedException e) { cancelled = true;  }
		// An exception from any step is logged, and the loop carries on at the next tick.
		try {
			// Only run tasks for a logged user (a rejected token resets the user id below)
			if (userId > 1000 && user.getUserId() > 1000) {
				// These three count down on every tick, even on ticks where their step doesn't
				// run. The games countdown is decremented inside its own test.
				actionsPullCountdown--;
				pushCountdown--;
				userUpdateCountdown--;
				if (--gamesPullCountdown <= 0) {
					Log2.logDebug("Daemon", "Pulling games");
					try { if (PullGames.pullGames(userId, dbHelper2, user))
							if (notifyNewGames)
								// Notification with sound
								showNotification(R.string.sync_app_new_games);
					}
					catch (InvalidTokenException ite) {
						user.setUserId(-1); // reset user id
					}

					// The countdown resets even after a failure, so a failed pull is retried 30
					// ticks later.
					gamesPullCountdown = 30;
				}
				if (actionsPullCountdown <= 0) {
					Log2.logDebug("Daemon", "Pulling actions");
					ArrayList<GameAction> actions = new ArrayList<GameAction>();
					try { actions = PullActions.pullActions(userId, dbHelper2, user);
							if (notifyNewGames && (actions.size() > 0)) {
								boolean otherGameUpdated = false;
								for (GameAction action : actions)
									otherGameUpdated |= action.getGameId() != silentGameId;
								if (otherGameUpdated) { // at least one action of another game
									// Notification with sound
									showNotification(R.string.sync_app_new_game_updates);
								}
							}
					}
					catch (InvalidTokenException ite)
						{ user.setUserId(-1); // reset user id
						}
					// Every action pull is followed by a push, in addition to the separate push
					// timer.
					try { PushActions.pushActions(userId, dbHelper2, user);
					}
					catch (InvalidTokenException ite)
					{ user.setUserId(-1); // reset user id
					}

					// The reset value is read here, so turning fast mode on or off changes the
					// interval from this reset on.
					actionsPullCountdown = fastMode ? 5 : 30;
				}
				if (pushCountdown <= 0) {
					Log2.logDebug("Daemon", "Pushsing actions");
					try { PushActions.pushActions(userId, dbHelper2, user);
					}
					catch (InvalidTokenException ite)
					{ user.setUserId(-1); // reset user id
					}
					pushCountdown = fastMode ? 3 : 30;
				}
				if (userUpdateCountdown <= 0) {
					Log2.logDebug("Daemon", "Updating user (only if dirty)");
					// Runs every 30 ticks; the call itself checks the dirty flag and contacts the
					// server only when it is set.
					try { UpdateUserIfDirty.updateUserIfDirty(user, dbHelper2);
					}
					catch (InvalidTokenException ite)
					{ user.setUserId(-1); // reset user id
					}
					userUpdateCountdown = 30;
				}
			}
			}
			catch (Exception e) {
				Log2.logDebug("Daemon", e.getMessage());
			}
		}
		Log2.logDebug("Daemon", "SyncThread was cancelled");
	}
}
