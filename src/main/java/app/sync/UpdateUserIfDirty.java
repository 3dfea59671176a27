package app.sync;

import android.database.sqlite.SQLiteDatabase;

import app.data.DatabaseHelper;
import app.data.InvalidTokenException;
import app.data.NetworkApi;
import app.data.Session;
import app.data.User;
import app.data.UserFriendDao;
import app.game.Log2;

// Update User If Dirty
// Sends the data of the local user to the server if it was changed
public abstract class UpdateUserIfDirty {
	
	/**
	 * The isDirty flag marks local changes. It is cleared only after the server accepts the
	 * update, and true is returned only then.
	 */
	public static boolean updateUserIfDirty(Session user, DatabaseHelper dbHelper) throws InvalidTokenException {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		try { 
			User user2 = UserFriendDao.findById(user.getUserId(), db);
			if (user2.isDirty() && NetworkApi.updateUser(user2, user.getAuthToken())) {
				user2.setDirty(false);
				UserFriendDao.update(user2, db);
				return true;
			}
		}
		catch (InvalidTokenException ite) {	
			Log2.logWarning("Synchronization", "UpdateUserIfDirty::execute - Invalid Token.");
			throw ite;
		}
		catch (Exception e) {
			Log2.logWarning("Synchronization", "UpdateUserIfDirty::execute - Network error.");
		}
		finally {
			// Closed on every path, including when the token error is rethrown.
			db.close();
		}
		return false;
	}
}
