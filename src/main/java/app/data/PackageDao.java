/*
 * Reads and writes rows of the packages table, mapping each row to a PuzzlePack by column
 * position. Packages are upserted by key. The starred column is written from the pack's enabled
 * flag and can also be set in bulk for one language, for every other language, or for all rows.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public abstract class PackageDao 
{
	/**
	 * Reads the first five columns in table order, which the select * queries rely on.
	 */
	private static PuzzlePack readPackage(Cursor cursor)
	{
		PuzzlePack card = new PuzzlePack();
		
		int cursorCount = 0;
		card.setId(cursor.getInt(cursorCount++));
		card.setLanguage(cursor.getString(cursorCount++));
		card.setDatetime(cursor.getInt(cursorCount++));
		card.setName(cursor.getString(cursorCount++));
		card.setEnabled(cursor.getInt(cursorCount++) == 1);
			
		return card;
	}
	
	/**
	 * Returns the packages that have at least one panel with status 1, found through a distinct
	 * subquery on panels.
	 */
	public static ArrayList getPlayedPackages(SQLiteDatabase db)
	{
		ArrayList cards = new ArrayList ();
		
		String queryString = "";
		queryString += "select * ";
		queryString += "from packages ";
		queryString += "where id in (";
		queryString += "select distinct packageId ";
		queryString += "from panels ";
		queryString += "where status == 1";
		queryString += ")";
		
		Cursor cursor = db.rawQuery(queryString, null);
		if(cursor != null)
		{
			while(cursor.moveToNext())
				cards.add(readPackage(cursor));
		}
		cursor.close();
		
		return cards;
	}
	
	public static ArrayList getPackagesByLanguage(String language, SQLiteDatabase db)
	{
		ArrayList cards = new ArrayList ();
		
		String queryString = "";
		queryString += "select * ";
		queryString += "from packages ";
		queryString += "where language = ?";
		
		Cursor cursor = db.rawQuery(queryString, new String[] { language });
		if(cursor != null)
		{
			while(cursor.moveToNext())
				cards.add(readPackage(cursor));
		}
		cursor.close();
		
		return cards;
	}
	
	public static boolean insertPackage(PuzzlePack card, SQLiteDatabase db)
	{
		ContentValues cv = new ContentValues();
		cv.put("id", card.getId());
		cv.put("language", card.getLanguage());
		cv.put("datetime", card.getDatetime());
		cv.put("name", card.getName());
		cv.put("starred", card.isEnabled());
		boolean res;
		// With CONFLICT_REPLACE a package with an existing key
		// replaces the old row.
		long status = db.insertWithOnConflict("packages", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		
		res  = (status != -1);
		
		return res;
	}
	
	/**
	 * An empty lang gives an empty where clause, which updates every package. Otherwise
	 * exceptSelection picks every language except lang, and without it only lang is updated.
	 */
	public static boolean updateStarred(boolean enabledAll, boolean exceptSelection, String lang, SQLiteDatabase db)
	{
		ContentValues cv = new ContentValues();
		cv.put("starred", enabledAll);
		
		boolean res = false;
		String whereClause = "";
		String[] whereArgs = null;
		if(!lang.equals(""))
		{
			whereClause += "" + "language " + (exceptSelection ? "!=" : "==") + " ?";
			whereArgs = new String[] { lang };
		}
		long updateStatus = db.update("packages", cv, whereClause, whereArgs);
		
		// update returns a row count, so zero rows changed still counts as success here, whereas
		// updatePackage requires at least one.
		if(updateStatus != -1)
			res = true;
		else return false;
		
		return res;
	}
	
	/**
	 * Rewrites the row with the pack's id and returns false when no row has that id.
	 */
	public static boolean updatePackage(PuzzlePack card, SQLiteDatabase db)
	{
		ContentValues cv = new ContentValues();
		cv.put("id", card.getId());
		cv.put("language", card.getLanguage());
		cv.put("datetime", card.getDatetime());
		cv.put("name", card.getName());
		cv.put("starred", card.isEnabled());
		boolean res = false;
		String whereClause = "id = '" + card.getId() + "'";
		long updateStatus = db.update("packages", cv, whereClause, null);
		
		if(updateStatus > 0)
			res = true;
		else return false;
		
		return res;
	}
}
