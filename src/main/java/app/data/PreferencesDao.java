/*
 * Maps the single Session row of the preferences table to and from a Session with its AuthToken.
 * findById reads columns by position while toValues writes them by name, so the two must stay in
 * step. Several fields live in columns whose names say otherwise: the language code sits in
 * deviceToken and the keep-screen-on flag in loggedIn.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

/**
 * Static helpers for the preferences table, whose one row (id 1) holds the Session. Row 1 is
 * created with the database, so there is no insert.
 */
public abstract class PreferencesDao
{
	/**
	 * Columns are read in table order: id, userId, notificationsEnabled, soundEnabled, deviceToken,
	 * tutorialSeen, hintsEnabled, loggedIn, sessionDate (ms), clientKey, then the auth token's
	 * userId, id and expirationDate. Returns null when there is no such row.
	 */
	public static Session findById(int id, SQLiteDatabase db)
	{
		Session session = null;

		// A missing row leaves moveToFirst false, and the method returns null.
		Cursor cursor = db.rawQuery("select * from preferences where id = ?", new String[] { String.valueOf(id) });
		if(cursor != null && cursor.moveToFirst())
		{
			session = new Session();
			AuthToken token = new AuthToken();
			int cursorCount = 0;
			// cursorCount advances after every read, so adding a column in the middle of the table
			// shifts every later field.
			session.setId(cursor.getInt(cursorCount++));
			session.setUserId(cursor.getInt(cursorCount++));
			// Booleans are stored as 1 or 0; any other stored value reads as false.
			session.setVibrationEnabled(cursor.getInt(cursorCount++) == 1);
			session.setSoundEnabled(cursor.getInt(cursorCount++) == 1);
			session.setLanguageCode(cursor.getString(cursorCount++));
			session.setNotificationsEnabled(cursor.getInt(cursorCount++) == 1);
			session.setNotificationSoundEnabled(cursor.getInt(cursorCount++) == 1);
			session.setKeepScreenOn(cursor.getInt(cursorCount++) == 1);
			// Stored as milliseconds since the epoch, so 0 reads back as the epoch itself.
			session.setSessionDate(new Date(cursor.getLong(cursorCount++)));
			session.setClientKey(cursor.getString(cursorCount++));
			token.setUserId(cursor.getInt(cursorCount++));
			token.setId(cursor.getString(cursorCount++));
			token.setExpirationDate(cursor.getInt(cursorCount++));
			session.setAuthToken(token);
		}
		cursor.close();

		return session;
	}

	/**
	 * Rewrites every column of the session's row.
	 */
	public static boolean update(Session session, SQLiteDatabase db)
	{
		// update only changes rows that exist, so a session whose id has no row is not created and
		// the result is false.
		long updateStatus = db.update("preferences", toValues(session), "id = ?", new String[] { String.valueOf(session.getId()) });

		return (updateStatus > 0);
	}

	/**
	 * Package-private so DatabaseHelper.onCreate can write the first row with the same mapping.
	 * The session date and the auth token must be set, since getTime and the token getters are
	 * called on them.
	 */
	static ContentValues toValues(Session session)
	{
		ContentValues cv = new ContentValues();
		cv.put("id", session.getId());
		cv.put("userId", session.getUserId());
		cv.put("notificationsEnabled", session.isVibrationEnabled());
		cv.put("soundEnabled", session.isSoundEnabled());
		cv.put("deviceToken", session.getLanguageCode());
		cv.put("tutorialSeen", session.isNotificationsEnabled());
		cv.put("hintsEnabled", session.isNotificationSoundEnabled());
		cv.put("loggedIn", session.isKeepScreenOn());
		cv.put("sessionDate", session.getSessionDate().getTime());
		cv.put("clientKey", session.getClientKey());
		AuthToken token = session.getAuthToken();
		cv.put("tokenUserId", token.getUserId());
		cv.put("tokenId", token.getId());
		cv.put("tokenExpirationDate", token.getExpirationDate());
		return cv;
	}
}
