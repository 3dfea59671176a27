/*
 * Keeps one SyncThread alive for the life of the service and passes it the settings carried by
 * each start intent.
 */
package daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.sync.SyncThread;

/**
 * Background service that keeps the SyncThread running. Every start reloads the session user, so
 * a sign-in or log out takes effect at once. Extras: "fastMode" (boolean) shortens the sync
 * intervals while a game is open, "gameId" (server id, -1 for none) is the game whose actions
 * raise no notification.
 */
public class Daemon extends Service {

	private SyncThread syncThread;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Started once, and again if the thread has died.
		if (syncThread == null || !syncThread.isAlive()) {
			// A thread that has ended cannot be started again, so a new one is created.
			syncThread = new SyncThread(this);
			syncThread.start();
		}
		syncThread.reloadUser();

		// A sticky restart delivers a null intent.
		if (intent != null) {
			// Only extras that are present change the thread, so a start without "fastMode" keeps
			// the current mode.
			if (intent.hasExtra("fastMode")) {
				syncThread.setFastMode(intent.getBooleanExtra("fastMode", false));
			}
			if (intent.hasExtra("gameId")) {
				syncThread.setSilentGameId(intent.getIntExtra("gameId", -1));
			}
		}
		// Asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (syncThread != null) {
			// The flag is set before the interrupt, so a thread woken from a sleep sees it and
			// stops.
			syncThread.cancelled = true;
			syncThread.interrupt();
			syncThread = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}
}
