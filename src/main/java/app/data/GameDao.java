/*
 * Maps a game, with its panel setting, board state and three player slots, to and from one row of
 * the games table. insertGame and updateGame flatten every field into ContentValues: the 24 wheel
 * items and each player's hand become byte blobs, and the panel id list becomes a Java-serialized
 * blob. readGame reverses this by reading columns strictly by position. The three query methods
 * join the users table once per player, so each row also carries each player's username and
 * avatar. They skip rows whose deleted column is 1, and that column is written from the game's
 * finished flag. The localId that insertGame sets is the key that later update and delete calls
 * use.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Date;
import java.util.ArrayList;

/**
 * Has only static members, and each method takes the database handle from the caller, which keeps
 * ownership of it.
 */
public abstract class GameDao 
{
	/**
	 * Removes the row whose localId equals the game's localId, which insertGame fills in.
	 * Returns true only when at least one row was deleted.
	 */
	public static boolean deleteGame(Game game, SQLiteDatabase db)
	{
		int res = db.delete("games", "localId = '" + game.getLocalId() + "'", null);
		
		return (res > 0);
	}
	
	/**
	 * Builds a Game from the cursor's current row by column index. The order must be the games
	 * table's own column order followed by the three username/avatar pairs, so adding or
	 * reordering a games column shifts every later read.
	 */
	private static Game readGame(Cursor cursor, SQLiteDatabase db)
	{
		Game game = new Game();
		PanelSetting card = new PanelSetting();
		BoardState hint = new BoardState();
		// The player count of three is hard-coded here, in both loops below, and in insertGame and
		// updateGame.
		PlayerSlot [] players = new PlayerSlot[3];
		
		int cursorCount = 0;
		// The first column goes into localId. insertGame, deleteGame and updateGame all treat
		// that value as the row's localId.
		game.setLocalId(cursor.getInt(cursorCount++));
		game.setId(cursor.getInt(cursorCount++));
		game.setUserId(cursor.getInt(cursorCount++));
		card.setPanelId(cursor.getInt(cursorCount++));
		card.setUsedLetters(cursor.getString(cursorCount++));
		card.setJackpot(cursor.getInt(cursorCount++));
		hint.setSpeed(cursor.getFloat(cursorCount++));
		hint.setProgress(cursor.getFloat(cursorCount++));
		hint.setRotation(cursor.getFloat(cursorCount++));
		hint.setArrowRotation(cursor.getFloat(cursorCount++));
		// Booleans are stored as integers, and any value other than 1 reads as false.
		hint.setSpinnable(cursor.getInt(cursorCount++) == 1);
		hint.setDecelerating(cursor.getInt(cursorCount++) == 1);
		hint.setSelectedWedgeIndex(cursor.getInt(cursorCount++));
		hint.setTargetWedgeIndex(cursor.getInt(cursorCount++));
		hint.setBlinkingTime(cursor.getFloat(cursorCount++));
		hint.setBlinkingAlpha(cursor.getFloat(cursorCount++));
		hint.setPulseUp(cursor.getInt(cursorCount++) == 1);
		// The wheel blob must hold at least 24 bytes. Each byte is sign-extended back to an int,
		// so only items in -128..127 come back unchanged: 200 is written as byte -56 and read back
		// as -56.
		byte [] pieceTypes = cursor.getBlob(cursorCount++);
		ArrayList <Integer> wheelItems = new ArrayList <Integer> (24);
		for(int i = 0; i < 24; ++i)
			wheelItems.add((int)pieceTypes[i]);
		hint.setItems(wheelItems);
		// This blob comes from serializeList; if it cannot be deserialized the game gets a null
		// list.
		game.setPanelsIds(deserializeList(cursor.getBlob(cursorCount++)));
		game.setRound(cursor.getInt(cursorCount++));
		game.setActivePlayerIndex(cursor.getInt(cursorCount++));
		game.setStateCode(cursor.getInt(cursorCount++));
		game.setPreviousWedgeType(cursor.getInt(cursorCount++));
		game.setNew(cursor.getInt(cursorCount++) == 1);
		game.setFakeRandomCount(cursor.getInt(cursorCount++));
		for(int i = 0; i < 3; ++i)
		{
			PlayerSlot player = new PlayerSlot();
			player.setUserId(cursor.getInt(cursorCount++));
			// This stored userName is overwritten further down by the username from the joined
			// users row.
			player.setName(cursor.getString(cursorCount++));
			player.setScore(cursor.getInt(cursorCount++));
			player.setPanelScore(cursor.getInt(cursorCount++));
			player.setWonCount(cursor.getInt(cursorCount++));
			player.setLostCount(cursor.getInt(cursorCount++));
			player.setState(cursor.getInt(cursorCount++));
			// The hand blob has no fixed length, so the hand gets as many entries as the blob has
			// bytes, each sign-extended like the wheel items.
			byte [] cardTypes = cursor.getBlob(cursorCount++);
			ArrayList <Integer> hand = new ArrayList <Integer> ();
			for(int j = 0; j < cardTypes.length; ++j)
				hand.add((int)cardTypes[j]);
			player.setHand(hand);
			players[i] = player;
		}
		
		// The three timestamps are stored as epoch milliseconds from Date.getTime and rebuilt as
		// java.sql.Date.
		long timeLong = cursor.getLong(cursorCount++);
		Date date = new Date(timeLong);
		game.setStartDate(date);
		timeLong = cursor.getLong(cursorCount++);
		date = new Date(timeLong);
		game.setLastMoveDate(date);
		timeLong = cursor.getLong(cursorCount++);
		date = new Date(timeLong);
		game.setLastUpdateDate(date);
		// This is the column that insertGame fills from isFinished, and it is the same one the
		// queries require to be != 1.
		game.setFinished(cursor.getInt(cursorCount++) == 1);
		// user name and avatar of each player, from the joined users tables
		for(int i = 0; i < 3; ++i)
		{
			PlayerSlot player = players[i];
			player.setName(cursor.getString(cursorCount++));
			byte[] byteArray = cursor.getBlob(cursorCount++);
			// A null avatar column leaves the avatar unset. Otherwise the bytes are decoded as an
			// image, and BitmapFactory gives null for bytes it cannot decode.
			if(byteArray != null)
			{
				Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
				players[i].setAvatar(bmp);
			}
			
		}
		game.setPanel(card);
		game.setHint(hint);
		game.setPlayers(players);
		
		return game;
	}

	/**
	 * Reads one serialized object from the bytes and casts it to ArrayList. A corrupt stream, I/O
	 * error or unknown class is printed and yields null instead of an exception. Both streams are
	 * closed in finally either way.
	 */
	private static ArrayList deserializeList(byte[] byteArray) 
	{
		ByteArrayInputStream bis = null;
		ObjectInput in = null;
		ArrayList list = null;
		
		try
		{
			bis = new ByteArrayInputStream(byteArray);
			in = new ObjectInputStream(bis);
			list = (ArrayList)in.readObject();
		}
		catch(java.io.StreamCorruptedException ex)
		{
			ex.printStackTrace();
		}
		catch(java.io.IOException ex)
		{
			ex.printStackTrace();
		}
		catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
		}	
		
		finally 
		{
			try {
			  if (in != null) {
				in.close();
			  }
			} 
			catch (IOException ex) 
			{
				ex.printStackTrace();
			}
			try 
			{
			  bis.close();
			} 
			catch (IOException ex) 
			{
				ex.printStackTrace();
			}
		}
		
		return list;
	}
	
	/**
	 * Writes the list with Java serialization and returns the buffered bytes. If writing throws an
	 * IOException, the stack trace is printed and null is returned, so null is then stored in the
	 * column.
	 */
	private static byte[] serializeList(ArrayList list)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] yourBytes = null;
		ObjectOutputStream oos = null;
		
		try 
		{
			oos = new ObjectOutputStream(bos);
			oos.writeObject(list);
			yourBytes = bos.toByteArray();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			try 
			{
				oos.close();
			} 
			catch (IOException ex) 
			{
				ex.printStackTrace();
			}
			try 
			{
				bos.close();
			} 
			catch (IOException ex) 
			{
				ex.printStackTrace();
			}
		}
		
		return yourBytes;
	}
	
	/**
	 * Returns every game owned by userId whose deleted flag is not 1, newest lastModifiedDate
	 * first, or an empty list. Because the joins are inner joins, a game drops out if any of its
	 * three userIdN values has no users row.
	 */
	public static ArrayList getGamesByUser(int userId, SQLiteDatabase db)
	{
		ArrayList games = new ArrayList ();
		
		String queryString = "";
		// games.* must come first and the username/avatar pairs must follow in player order,
		// because readGame reads by position.
		queryString += "select games.*, ";
		queryString += "users1.username, users1.avatar, ";
		queryString += "users2.username, users2.avatar, ";
		queryString += "users3.username, users3.avatar ";
		queryString += "from (";
		queryString += "games as games ";
		queryString += "inner join users as users1 on games.userId1 = users1.id ";
		queryString += "inner join users as users2 on games.userId2 = users2.id ";
		queryString += "inner join users as users3 on games.userId3 = users3.id ";
		queryString += ") ";
		queryString += "where games.userId = '" + userId + "' ";
		queryString += "and games.deleted != 1 ";
		queryString += "order by games.lastModifiedDate desc";
		
		Cursor cursor = db.rawQuery(queryString, null);
		if(cursor != null)
		{
			while(cursor.moveToNext())
				games.add(readGame(cursor, db));
		}
		cursor.close();
		
		return games;
	}
	
	/**
	 * Uses the same joined select as getGamesByUser, narrowed to a server id and an owner. It
	 * returns the first matching row, or null when there is none.
	 */
	public static Game getGame(int id, int userId, SQLiteDatabase db)
	{
		Game game = null;
		
		String queryString = "";
		queryString += "select games.*, ";
		queryString += "users1.username, users1.avatar, ";
		queryString += "users2.username, users2.avatar, ";
		queryString += "users3.username, users3.avatar ";
		queryString += "from (";
		queryString += "games as games ";
		queryString += "inner join users as users1 on games.userId1 = users1.id ";
		queryString += "inner join users as users2 on games.userId2 = users2.id ";
		queryString += "inner join users as users3 on games.userId3 = users3.id ";
		queryString += ") ";
		queryString += "where games.id = '" + id + "' ";
		queryString += "and games.userId = '" + userId + "' ";
		queryString += "and games.deleted != 1";
		
		Cursor cursor = db.rawQuery(queryString, null);
		if(cursor != null && cursor.moveToFirst())
			game = readGame(cursor, db);

		cursor.close();
		
		return game;
	}
	
	/**
	 * Looks up a game by its local row key. It gives null when no row matches, the row's deleted
	 * flag is 1, or one of the players has no users row.
	 */
	public static Game getGameByLocalId(int localId, SQLiteDatabase db)
	{
		Game game = null;
		
		String queryString = "";
		queryString += "select games.*, ";
		queryString += "users1.username, users1.avatar, ";
		queryString += "users2.username, users2.avatar, ";
		queryString += "users3.username, users3.avatar ";
		queryString += "from (";
		queryString += "games as games ";
		queryString += "inner join users as users1 on games.userId1 = users1.id ";
		queryString += "inner join users as users2 on games.userId2 = users2.id ";
		queryString += "inner join users as users3 on games.userId3 = users3.id ";
		queryString += ") ";
		queryString += "where games.localId = '" + localId + "' ";
		queryString += "and games.deleted != 1";
		
		Cursor cursor = db.rawQuery(queryString, null);
		if(cursor != null && cursor.moveToFirst())
			game = readGame(cursor, db);

		cursor.close();
		
		return game;
	}
	
	/**
	 * Requires a non-null panel, hint, three players with hands, and all three dates. Column names
	 * here must line up with the positional reads in readGame.
	 */
	public static boolean insertGame(Game game, SQLiteDatabase db)
	{
		ContentValues cv = new ContentValues();
		cv.put("id", game.getId());
		cv.put("userId", game.getUserId());
		PanelSetting card = game.getPanel();
		cv.put("panelId", card.getPanelId());
		cv.put("usedLetters", card.getUsedLetters());
		cv.put("jackpot", card.getJackpot());
		BoardState hint = game.getHint();
		cv.put("speed", hint.getSpeed());
		cv.put("amountRotated", hint.getProgress());
		cv.put("rotation", hint.getRotation());
		cv.put("arrowRotation", hint.getArrowRotation());
		cv.put("spinnable", hint.isSpinnable() ? 1 : 0);
		cv.put("stop", hint.isDecelerating() ? 1 : 0);
		cv.put("selectedWedgeIndex", hint.getSelectedWedgeIndex());
		cv.put("targetWedgeIndex", hint.getTargetWedgeIndex());
		cv.put("blinkingTime", hint.getBlinkingTime());
		cv.put("blinkingAlpha", hint.getBlinkingAlpha());
		cv.put("blinkingState", hint.isPulseUp() ? 1 : 0);
		// The items list must hold at most 24 entries, and fewer entries leave trailing zero
		// bytes. Each Integer is narrowed to a byte, so 5 stays 5 and 300 becomes 44.
		byte [] pieceTypes = new byte[24];
		int itr = 0;
		for(Integer val : (ArrayList<Integer>) hint.getItems())
			pieceTypes[itr++] = (byte)(int)val;
		cv.put("wedgeTypes", pieceTypes);
		// The round number is stored in the panelsCount column.
		cv.put("panelsId", serializeList(game.getPanelsIds()));
		cv.put("panelsCount", game.getRound());
		cv.put("activePlayerIndex", game.getActivePlayerIndex());
		cv.put("stateType", game.getStateCode());
		cv.put("previousWedgeType", game.getPreviousWedgeType());
		// ContentValues keeps a Boolean here, which SQLite stores as 1 or 0 to match the == 1 test
		// in readGame.
		cv.put("isNew", game.isNew());
		cv.put("fakeRandomCount", game.getFakeRandomCount());
		// Player columns take the suffixes 1 to 3 by slot index. Slot 0 goes to userId1, which is
		// the column the queries join to users1.
		for(int i = 0; i < 3; ++i)
		{
			PlayerSlot player = game.getPlayers()[i];
			cv.put("userId" + (i + 1), player.getUserId());
			cv.put("userName" + (i + 1), player.getName());
			cv.put("totalScore" + (i + 1), player.getScore());
			cv.put("panelScore" + (i + 1), player.getPanelScore());
			cv.put("panelsWon" + (i + 1), player.getWonCount());
			cv.put("panelsLost" + (i + 1), player.getLostCount());
			cv.put("playerType" + (i + 1), player.getState());
			
			// The blob is sized to the hand, and byteValue narrows each card type to its low 8
			// bits.
			byte [] cardTypes = new byte[player.getHand().size()];
			itr = 0;
			for(Integer val : (ArrayList<Integer>) player.getHand())
				cardTypes[itr++] = val.byteValue();
			cv.put("wedgeTypes" + (i + 1), cardTypes);
		}
		cv.put("creationDate", game.getStartDate().getTime());
		cv.put("lastModifiedDate", game.getLastMoveDate().getTime());
		cv.put("deletionDate", game.getLastUpdateDate().getTime());
		cv.put("deleted", game.isFinished());
		
		boolean res = false;
		// After the insert, the largest localId is read back into localId so later update and
		// delete calls target this row. This assumes the new row holds the highest localId; a
		// failed insert leaves localId as it was.
		long status = db.insert("games", null, cv);
		String queryString = "";
		queryString += "select max(localId) ";
		queryString += "from games";
		Cursor cursor = db.rawQuery(queryString, null);
		if(status != -1 && cursor != null && cursor.moveToFirst())
			game.setLocalId(cursor.getInt(0));
		cursor.close();
		
		// db.insert returns the new rowid, or -1 on failure.
		res  = (status != -1);
		
		return res;
	}
	
	/**
	 * Rewrites all columns of the row whose localId equals the game's, using the same encoding as
	 * insertGame.
	 */
	public static boolean updateGame(Game game, SQLiteDatabase db)
	{
		// Repeats insertGame's column mapping, so any column change has to be made here, in
		// insertGame and in readGame.
		ContentValues cv = new ContentValues();
		cv.put("id", game.getId());
		cv.put("userId", game.getUserId());
		PanelSetting card = game.getPanel();
		cv.put("panelId", card.getPanelId());
		cv.put("usedLetters", card.getUsedLetters());
		cv.put("jackpot", card.getJackpot());
		BoardState hint = game.getHint();
		cv.put("speed", hint.getSpeed());
		cv.put("amountRotated", hint.getProgress());
		cv.put("rotation", hint.getRotation());
		cv.put("arrowRotation", hint.getArrowRotation());
		cv.put("spinnable", hint.isSpinnable() ? 1 : 0);
		cv.put("stop", hint.isDecelerating() ? 1 : 0);
		cv.put("selectedWedgeIndex", hint.getSelectedWedgeIndex());
		cv.put("targetWedgeIndex", hint.getTargetWedgeIndex());
		cv.put("blinkingTime", hint.getBlinkingTime());
		cv.put("blinkingAlpha", hint.getBlinkingAlpha());
		cv.put("blinkingState", hint.isPulseUp() ? 1 : 0);
		// Uses the same fixed 24-byte wheel encoding as insertGame, with the same limit of 24
		// items.
		byte [] pieceTypes = new byte[24];
		int itr = 0;
		for(Integer val : (ArrayList<Integer>) hint.getItems())
			pieceTypes[itr++] = (byte)(int)val;
		cv.put("wedgeTypes", pieceTypes);
		cv.put("panelsId", serializeList(game.getPanelsIds()));
		cv.put("panelsCount", game.getRound());
		cv.put("activePlayerIndex", game.getActivePlayerIndex());
		cv.put("stateType", game.getStateCode());
		cv.put("previousWedgeType", game.getPreviousWedgeType());
		cv.put("isNew", game.isNew());
		cv.put("fakeRandomCount", game.getFakeRandomCount());
		for(int i = 0; i < 3; ++i)
		{
			PlayerSlot player = game.getPlayers()[i];
			cv.put("userId" + (i + 1), player.getUserId());
			cv.put("userName" + (i + 1), player.getName());
			cv.put("totalScore" + (i + 1), player.getScore());
			cv.put("panelScore" + (i + 1), player.getPanelScore());
			cv.put("panelsWon" + (i + 1), player.getWonCount());
			cv.put("panelsLost" + (i + 1), player.getLostCount());
			cv.put("playerType" + (i + 1), player.getState());
			byte [] cardTypes = new byte[player.getHand().size()];
			
			itr = 0;
			for(Integer val : (ArrayList<Integer>) player.getHand())
				cardTypes[itr++] = val.byteValue();
			cv.put("wedgeTypes" + (i + 1), cardTypes);
		}
		cv.put("creationDate", game.getStartDate().getTime());
		cv.put("lastModifiedDate", game.getLastMoveDate().getTime());
		cv.put("deletionDate", game.getLastUpdateDate().getTime());
		cv.put("deleted", game.isFinished());
		
		boolean res = false;
		// The localId must come from insertGame or readGame. A localId that matches no row makes
		// update return 0, and the method then returns false.
		String whereClause = "localId = '" + game.getLocalId() + "'";
		
		long updateStatus = db.update("games", cv, whereClause, null);
		
		if(updateStatus > 0)
			res = true;
		
		return res;
	}
}
