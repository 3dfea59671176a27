/*
 * Works on the panels table: reads rows into PuzzlePanel by column position, looks up panels by
 * id, counts panels, draws random panels from chosen packages, upserts panels, and stamps played
 * panels with the current time. The count and random queries only consider rows with status 1.
 * lastPlayDate is kept in epoch seconds so that getRandomPanels can put the least recently played
 * panels first.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public abstract class PanelDao 
{
	/**
	 * Reads the eight columns in table order, which the select * queries rely on.
	 */
	private static PuzzlePanel readPanel(Cursor cursor)
	{
		PuzzlePanel card = new PuzzlePanel();
		
		int cursorCount = 0;
		card.setId(cursor.getInt(cursorCount++));
		card.setPackageId(cursor.getInt(cursorCount++));
		card.setLanguage(cursor.getString(cursorCount++));
		card.setDatetime(cursor.getInt(cursorCount++));
		card.setPanel(cursor.getString(cursorCount++));
		card.setHint(cursor.getString(cursorCount++));
		card.setStatus(cursor.getInt(cursorCount++));
		card.setLastPlayDate(cursor.getInt(cursorCount++));
			
		return card;
	}

	/**
	 * Returns the panel with that id whatever its status, or null when none exists.
	 */
	public static PuzzlePanel getPanel(int sentenceId, SQLiteDatabase db)
	{
		PuzzlePanel card = null;
		
		String queryString = "";
		queryString += "select * ";
		queryString += "from panels ";
		queryString += "where id = '" + sentenceId + "'";
		
		Cursor cursor = db.rawQuery(queryString, null);
		if(cursor != null && cursor.moveToFirst())
			card = readPanel(cursor);

		cursor.close();
				
		return card;
	}
	
	public static int countActivePanelsInPackage(int packageId, SQLiteDatabase db)
	{
		int count = 0;
		
		String queryString = "";
		queryString += "select count(*) ";
		queryString += "from panels ";
		queryString += "where packageId = '" + packageId + "' and status = 1";
		
		Cursor cursor = db.rawQuery(queryString, null);
		if(cursor != null && cursor.moveToFirst())
			count = cursor.getInt(0);

		cursor.close();
				
		return count;
	}
	
	public static int countActivePanels(SQLiteDatabase db)
	{
		int count = 0;
		
		String queryString = "";
		queryString += "select count(*) ";
		queryString += "from panels ";
		queryString += "where status = 1";
		
		Cursor cursor = db.rawQuery(queryString, null);
		if(cursor != null && cursor.moveToFirst())
			count = cursor.getInt(0);

		cursor.close();
				
		return count;
	}
	
	/**
	 * Builds an OR list over the package ids, so [3, 7] gives ( packageId = '3' or packageId = '7'
	 * ). The list must hold at least one Integer id, because the closing parenthesis is only added
	 * after the last id.
	 */
	public static ArrayList getRandomPanels(ArrayList packageIds, boolean selectOnce, int count, SQLiteDatabase db)
	{
		ArrayList cards = new ArrayList ();
		
		String whereClause = "( ";
		for(int i = 0; i < packageIds.size(); ++i)
		{
			whereClause += "packageId = '" + (int)packageIds.get(i) + "' ";
			whereClause += (i != packageIds.size() - 1? "or " : ")");
		}
		String queryString = "";
		queryString += "select * ";
		queryString += "from panels ";
		queryString += "where " + whereClause + " and status = 1 order by ";
		// With selectOnce, panels with the oldest lastPlayDate come first and RANDOM() only breaks
		// ties. Otherwise the order is fully random. At most count rows are returned.
		queryString += (selectOnce ? "lastPlayDate asc, RANDOM()" : "RANDOM()");
		queryString += " limit " + count;
		
		Cursor cursor = db.rawQuery(queryString, null);
		if(cursor != null)
		{
			while(cursor.moveToNext())
				cards.add(readPanel(cursor));
		}
		cursor.close();
		
		return cards;
	}
	
	public static boolean insertPanel(PuzzlePanel card, SQLiteDatabase db)
	{
		ContentValues cv = new ContentValues();
		cv.put("id", card.getId());
		cv.put("packageId", card.getPackageId());
		cv.put("language", card.getLanguage());
		cv.put("datetime", card.getDatetime());
		cv.put("panel", card.getPanel());
		cv.put("hint", card.getHint());
		cv.put("status", card.getStatus());
		cv.put("lastPlayDate", card.getLastPlayDate());
		boolean res;
		// CONFLICT_REPLACE replaces an existing row that has the same key.
		long status = db.insertWithOnConflict("panels", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		
		res  = (status != -1);
		
		return res;
	}
	
	/**
	 * Stamps each given panel with the current time in whole seconds, so 12,345 ms becomes 12. An
	 * empty list returns false without touching the database. Every element must be a PuzzlePanel.
	 */
	public static boolean markPanelsPlayed(ArrayList panels, SQLiteDatabase db)
	{
		if(panels.size() == 0)
			return false;
		
		ContentValues cv = new ContentValues();
		int playedNow = (int)(System.currentTimeMillis() / 1000);
		cv.put("lastPlayDate", playedNow);
				
		String whereClause = "";
		for(Object obj : panels)
		{
			PuzzlePanel card = (PuzzlePanel)obj;
			// Puts the separator only between terms, so a single panel gives id = 'n' with no
			// leading or.
			if(!whereClause.isEmpty())
				whereClause += " or ";
			whereClause += "id = '" + card.getId() + "'";
		}
		
		boolean res = false;
		
		long updateStatus = db.update("panels", cv, whereClause, null);
		
		// update returns a row count, so this is true even when no listed id matched a row.
		if(updateStatus != -1)
			res = true;
				
		return res;
	}
}
