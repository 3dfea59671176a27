/*
 * Reads and writes user profiles in the users table and friendship pairs in the friends table.
 * Every user query goes through readUsers, which walks the cursor with readUser and closes it;
 * every user write goes through toValues. readUser goes by column position and toValues by column
 * name, so both must keep the same field-to-column mapping. findFriends joins to users and drops
 * friend ids that have no profile row, while findFriendIds returns them all.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Static helpers for the users table and the friends table (pairs of userId and friendId).
 * A friend id may have no users row yet, until its profile is downloaded.
 */
public abstract class UserFriendDao
{
	/**
	 * Columns are read in table order: id, email, password, fullname, username, avatar (PNG),
	 * the six score columns, facebookId, facebookAuthToken, the five dates (ms), banned, verified.
	 */
	private static User readUser(Cursor cursor)
	{
		User user = new User();

		// Positions run from 0 to 20 in the order of the users table, so a schema change must be
		// mirrored here.
		int cursorCount = 0;
		user.setId(cursor.getInt(cursorCount++));
		user.setEmail(cursor.getString(cursorCount++));
		user.setPassword(cursor.getString(cursorCount++));
		user.setFullname(cursor.getString(cursorCount++));
		user.setUsername(cursor.getString(cursorCount++));
		// A null blob means no avatar was ever stored, and the user is left without one.
		byte[] byteArray = cursor.getBlob(cursorCount++);
		if(byteArray != null)
			user.setAvatar(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));
		user.setTotalScore(cursor.getInt(cursorCount++));
		user.setBestScore(cursor.getInt(cursorCount++));
		user.setGamesWon(cursor.getInt(cursorCount++));
		user.setGamesLost(cursor.getInt(cursorCount++));
		user.setGamesLeft(cursor.getInt(cursorCount++));
		user.setGamesDraw(cursor.getInt(cursorCount++));
		user.setFacebookId(cursor.getString(cursorCount++));
		user.facebookAuthToken = cursor.getString(cursorCount++);
		user.setCreatedDate(new Date(cursor.getLong(cursorCount++)));
		user.setLastModifiedDate(new Date(cursor.getLong(cursorCount++)));
		user.setLastAvatarDate(new Date(cursor.getLong(cursorCount++)));
		user.setLastSeenDate(new Date(cursor.getLong(cursorCount++)));
		user.setLastActiveDate(new Date(cursor.getLong(cursorCount++)));
		user.setBanned(cursor.getInt(cursorCount++) == 1);
		// The verified column carries the dirty flag, and toValues writes it back the same way.
		user.setDirty(cursor.getInt(cursorCount++) == 1);

		return user;
	}

	/**
	 * Every column but avatar, which is put only when the user has one.
	 */
	private static ContentValues toValues(User user)
	{
		ContentValues cv = new ContentValues();
		cv.put("id", user.getId());
		cv.put("email", user.getEmail());
		cv.put("password", user.getPassword());
		cv.put("fullname", user.getFullname());
		cv.put("username", user.getUsername());
		// Leaving the key out rather than putting null is what lets update keep the stored avatar;
		// an insert without one leaves the column null.
		if(user.getAvatar() != null)
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 has no effect and readUser decodes
			// the same pixels.
			user.getAvatar().compress(Bitmap.CompressFormat.PNG, 100, bos);
			cv.put("avatar", bos.toByteArray());
		}
		cv.put("totalScore", user.getTotalScore());
		cv.put("bestScore", user.getBestScore());
		cv.put("gamesWon", user.getGamesWon());
		cv.put("gamesLost", user.getGamesLost());
		cv.put("gamesLeft", user.getGamesLeft());
		cv.put("gamesDraw", user.getGamesDraw());
		cv.put("facebookId", user.getFacebookId());
		cv.put("facebookAuthToken", user.getFacebookAuthToken());
		// All five dates must be non-null, since getTime is called on each.
		cv.put("createdDate", user.getCreatedDate().getTime());
		cv.put("lastModifiedDate", user.getLastModifiedDate().getTime());
		cv.put("lastAvatarDate", user.getLastAvatarDate().getTime());
		cv.put("lastSeenDate", user.getLastSeenDate().getTime());
		cv.put("lastActiveDate", user.getLastActiveDate().getTime());
		cv.put("banned", user.isBanned());
		cv.put("verified", user.isDirty());
		return cv;
	}

	private static ArrayList<User> readUsers(Cursor cursor)
	{
		ArrayList<User> users = new ArrayList<User>();
		// A fresh cursor sits before the first row, so moveToNext visits every row, and an empty
		// result gives an empty list.
		while(cursor.moveToNext())
			users.add(readUser(cursor));
		// The cursor is closed here, so every caller passes in a fresh query and never reuses it.
		cursor.close();
		return users;
	}

	/**
	 * Returns null when no users row has this id.
	 */
	public static User findById(int id, SQLiteDatabase db)
	{
		ArrayList<User> users = readUsers(db.rawQuery("select * from users where id = ?", new String[] { String.valueOf(id) }));
		// id is the primary key, so at most one row comes back.
		return users.isEmpty() ? null : users.get(0);
	}

	public static boolean insert(User user, SQLiteDatabase db)
	{
		// insert reports a failed row, such as an id already in the table, as -1.
		return db.insert("users", null, toValues(user)) != -1;
	}

	/**
	 * Rewrites the user's row. A user without an avatar keeps the stored one. Returns false when
	 * no row has the user's id.
	 */
	public static boolean update(User user, SQLiteDatabase db)
	{
		return db.update("users", toValues(user), "id = ?", new String[] { String.valueOf(user.getId()) }) > 0;
	}

	/**
	 * The friends of userId that have a users row.
	 */
	public static ArrayList<User> findFriends(int userId, SQLiteDatabase db)
	{
		// The inner join drops friend ids without a users row. Only users columns are selected, so
		// readUser's positions still hold.
		return readUsers(db.rawQuery("select users.* from friends inner join users on users.id = friends.friendId "
			+ "where friends.userId = ?", new String[] { String.valueOf(userId) }));
	}

	/**
	 * All friend ids of userId, with or without a users row.
	 */
	public static ArrayList<Integer> findFriendIds(int userId, SQLiteDatabase db)
	{
		ArrayList<Integer> ids = new ArrayList<Integer>();
		Cursor cursor = db.rawQuery("select friendId from friends where userId = ?", new String[] { String.valueOf(userId) });
		while(cursor.moveToNext())
			ids.add(cursor.getInt(0));
		cursor.close();
		return ids;
	}

	/**
	 * Adding a friend twice keeps one row.
	 */
	public static boolean addFriend(int userId, int friendId, SQLiteDatabase db)
	{
		ContentValues cv = new ContentValues();
		cv.put("userId", userId);
		cv.put("friendId", friendId);
		// The (userId, friendId) key makes a repeated pair collide, and CONFLICT_IGNORE skips it
		// instead of raising an error.
		return db.insertWithOnConflict("friends", null, cv, SQLiteDatabase.CONFLICT_IGNORE) != -1;
	}

	public static boolean removeFriend(int userId, int friendId, SQLiteDatabase db)
	{
		// False when the pair was not stored.
		return db.delete("friends", "userId = ? and friendId = ?", new String[] { String.valueOf(userId), String.valueOf(friendId) }) > 0;
	}

	public static boolean isFriend(int userId, int friendId, SQLiteDatabase db)
	{
		Cursor cursor = db.rawQuery("select * from friends where userId = ? and friendId = ?",
			new String[] { String.valueOf(userId), String.valueOf(friendId) });
		// True only if a row matched; the key allows at most one.
		boolean res = cursor.moveToFirst();
		cursor.close();
		return res;
	}
}
