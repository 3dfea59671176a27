/*
 * Fetches the server's actions for the user's ready games, tags each with the user id and stores
 * them locally. Game ids are read first, then the network is called, then the results are written.
 * A rejected token is rethrown; any other failure yields an empty result.
 */
package app.sync;

import android.database.sqlite.SQLiteDatabase;

import app.data.ActionDao;
import app.data.ActionSync;
import app.data.DatabaseHelper;
import app.data.GameAction;
import app.data.InvalidTokenException;
import app.data.Session;
import app.game.Log2;

import java.util.ArrayList;

// Pull Actions
// Gets the actions of the user's games from the server and stores them in the local database
public abstract class PullActions {

	public static ArrayList pullActions(int userId, DatabaseHelper dbHelper, Session user) throws InvalidTokenException {		
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<Integer> gameIds = ActionDao.getReadyGameIds(userId, db);
		// The connection is closed before the network call, and a writable one is reopened
		// afterwards.
		dbHelper.close();
		
		ArrayList<GameAction> actions = new ArrayList<GameAction>(); 
		try {
			actions = ActionSync.pullActions(gameIds, user.getAuthToken());
		}
		catch (InvalidTokenException ite) {
			Log2.logWarning("Synchronization", "PullActions::execute - Invalid Token.");
			throw ite;
		}
		catch (Exception e) {
			Log2.logWarning("Synchronization", "PullActions::execute - Network error.");
		}
		
		// An empty list, from a network error or from no new actions, skips the database step.
		if (actions.size() > 0) {
			for (GameAction action : actions) 
				action.setUserId(userId);
			SQLiteDatabase db2 = dbHelper.getWritableDatabase();
			boolean result = ActionDao.insertActions(actions, db2) > 0;
			ActionDao.deleteStaleActions(actions, db2);
			db2.close();
			// Actions are returned only if at least one row was inserted; otherwise the caller
			// gets an empty list.
			if (result)
				return actions;
		}
		return new ArrayList<GameAction>();
	} 
}
