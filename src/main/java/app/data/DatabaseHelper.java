/*
 * Creates the SQLite file on first open, seeds it, and offers a static drawable-to-bitmap helper.
 * SQLiteOpenHelper calls onCreate once for a new file. There every table is made in one pass, and
 * the preferences row is written through PreferencesDao.toValues. The six local users are written
 * through UserFriendDao.insert, both on the database being created. Opening an existing file at
 * the same version runs neither onCreate nor onUpgrade. toBitmap shares no state with the database
 * part.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Opens the local database and creates its schema. The DAOs read rows by column position
 * ("select *"), so the column order of each table below is part of their contract.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "obnonor.db";
	/**
	 * SQLiteOpenHelper keeps this number in the file; opening a file with a lower stored number
	 * calls onUpgrade rather than onCreate.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Names of the users stored at first start, by id: 1 and 2 local humans, 3 and 4 computer
	 * players, 5 the empty seat, 6 the offline user.
	 */
	private static final String[] LOCAL_USERS = { "Player 1", "Player 2", "Computer 1", "Computer 2", "Empty", "Me" };

	public DatabaseHelper(Context context)
	{
		// No cursor factory is given, so queries return the default cursors the DAOs walk by
		// index.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Each of the three player slots is seven scalar columns followed by a hand blob.
		String players = "";
		// With 25 fixed columns before them (localId at position 0), slot 1 starts at position 25,
		// slot 2 at 33 and slot 3 at 41, and creationDate lands at 49. Each fragment ends in a
		// comma and space so it joins straight onto creationDate.
		for(int i = 1; i <= 3; ++i)
			players += "userId" + i + " INTEGER, userName" + i + " TEXT, totalScore" + i + " INTEGER, panelScore" + i + " INTEGER, panelsWon" + i
				+ " INTEGER, panelsLost" + i + " INTEGER, playerType" + i + " INTEGER, wedgeTypes" + i + " BLOB NOT NULL, ";
		db.execSQL("create table games (localId INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, userId INTEGER, panelId INTEGER, "
			+ "usedLetters TEXT, jackpot INTEGER, speed REAL, amountRotated REAL, rotation REAL, arrowRotation REAL, spinnable INTEGER, "
			+ "stop INTEGER, selectedWedgeIndex INTEGER, targetWedgeIndex INTEGER, blinkingTime REAL, blinkingAlpha REAL, "
			+ "blinkingState INTEGER, wedgeTypes BLOB, panelsId BLOB, panelsCount INTEGER, activePlayerIndex INTEGER, stateType INTEGER, "
			+ "previousWedgeType INTEGER, isNew INTEGER, fakeRandomCount INTEGER, " + players
			+ "creationDate INTEGER, lastModifiedDate INTEGER, deletionDate INTEGER, deleted INTEGER)");
		// The three-column key lets the same action id appear once per user and game.
		db.execSQL("create table actions (id INTEGER, userId INTEGER, gameId INTEGER, type INTEGER, args TEXT, status INTEGER, "
			+ "primary key (id, userId, gameId))");
		db.execSQL("create table packages (id INTEGER PRIMARY KEY, language TEXT, datetime INTEGER, name TEXT, starred INTEGER)");
		db.execSQL("create table panels (id INTEGER PRIMARY KEY, packageId INTEGER, language TEXT, datetime INTEGER, panel TEXT, "
			+ "hint TEXT, status INTEGER, lastPlayDate INTEGER)");
		db.execSQL("create table users (id INTEGER PRIMARY KEY, email TEXT, password TEXT, fullname TEXT, username TEXT, avatar BLOB, "
			+ "totalScore INTEGER, bestScore INTEGER, gamesWon INTEGER, gamesLost INTEGER, gamesLeft INTEGER, gamesDraw INTEGER, "
			+ "facebookId TEXT, facebookAuthToken TEXT, createdDate INTEGER, lastModifiedDate INTEGER, lastAvatarDate INTEGER, "
			+ "lastSeenDate INTEGER, lastActiveDate INTEGER, banned INTEGER, verified INTEGER)");
		// The pair is the whole key, which is what lets UserFriendDao.addFriend keep one row per
		// friendship.
		db.execSQL("create table friends (userId INTEGER, friendId INTEGER, primary key (userId, friendId))");
		db.execSQL("create table preferences (id INTEGER PRIMARY KEY, userId INTEGER, notificationsEnabled INTEGER, "
			+ "soundEnabled INTEGER, deviceToken TEXT, tutorialSeen INTEGER, hintsEnabled INTEGER, loggedIn INTEGER, "
			+ "sessionDate INTEGER, clientKey TEXT, tokenUserId INTEGER, tokenId TEXT, tokenExpirationDate INTEGER)");

		// Row 1 holds Session's defaults: signed out (userId -1) and never synced (sessionDate 0).
		Session session = new Session();
		// Id 1 is the row every caller reads back with PreferencesDao.findById(1, db).
		session.setId(1);
		db.insert("preferences", null, PreferencesDao.toValues(session));
		// Index i becomes id i + 1, so LOCAL_USERS[0] is id 1 and LOCAL_USERS[5] is id 6;
		// reordering the array changes which id each name gets.
		for(int i = 0; i < LOCAL_USERS.length; ++i)
		{
			User user = new User();
			user.setId(i + 1);
			user.setUsername(LOCAL_USERS[i]);
			// Uses the db handed to onCreate, since the helper cannot hand out a database while it
			// is still creating this one.
			UserFriendDao.insert(user, db);
		}
	}

	/**
	 * Version 1 is the only schema so far.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/**
	 * Draws the drawable at its intrinsic size into a new bitmap; a BitmapDrawable gives its own.
	 */
	public static Bitmap toBitmap(Drawable drawable)
	{
		if(drawable instanceof BitmapDrawable)
			return ((BitmapDrawable)drawable).getBitmap();

		// A drawable with no intrinsic size reports -1, and createBitmap rejects sizes that are
		// not positive.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Bounds decide where draw paints; without them the drawable would paint into an empty
		// rectangle and the bitmap would stay transparent.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
