/*
 * Sends the user's pending actions to the server and, once the server accepts them, marks them
 * sent and removes stale rows locally. It returns true only when pending actions existed and the
 * push succeeded. No pending actions and a failed push both return false, and a rejected token is
 * rethrown.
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

// Push Actions
// Sends the pending actions of the user to the server
public abstract class PushActions {

    public static boolean pushActions(int userId, DatabaseHelper dbHelper, Session user) throws InvalidTokenException {
        // The initial value is never read, because result is reassigned or an exception is thrown
        // before it is checked.
        boolean result = true;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            ArrayList<GameAction> actions = ActionDao.getPendingActions(userId, db);
            // The connection is closed before the network call, and a writable one is reopened
            // only if the push succeeds.
            db.close();
            if (actions.size() > 0) {
                try {
                    result = ActionSync.pushActions(actions, user.getAuthToken());
                }
                catch (InvalidTokenException ite) {
                    Log2.logWarning("Synchronization", "PushActions::execute - Invalid Token.");
                    throw ite;
                }
                catch (Exception e) {
                    Log2.logWarning("Synchronization", "PushActions::execute - Network error.");
                    // A network failure counts as a rejected push, so the actions stay unmarked
                    // locally for the next attempt.
                    result = false;
                }
                if (result) {
                    db = dbHelper.getWritableDatabase();
                    // Runs only after the server accepted the batch, so the local state changes
                    // only for actions the server received.
                    ActionDao.markActionsSent(actions, db);
                    ActionDao.deleteStaleActions(actions, db);
                    db.close();
                    return true;
                } else
                    // Something is wrong with the communication / server
                    return false;
            }
            else
                // Nothing to do at the moment (no pending actions)
                return false;
    }
}
