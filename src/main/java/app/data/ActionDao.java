/*
 * Reads and writes rows of the actions table through an SQLiteDatabase passed in on every call,
 * building each filter by concatenating the id, userId and gameId values into quoted SQL text.
 * Rows become GameAction objects through actionFromCursor. insertAction hands out the next id
 * within a user and game when the action has none. markActionsSent and updateActionStatus rewrite
 * only the status column. deleteStaleActions asks GameDao whether each action's game still exists
 * before removing the action.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Static helpers over the "actions" table, where a row is keyed by id, userId and gameId; the
 * userId column is filled from getUserId().
 */
public abstract class ActionDao {

    /**
     * Deletes the rows matching the full id, userId and gameId key, and returns true when at least
     * one row was removed.
     */
    public static boolean deleteAction(GameAction a, SQLiteDatabase db) {
        String where = "id = '" + a.getId() + "' and userId = '" + a.getUserId() + "' and gameId = '" + a.getGameId() + "'";
        return db.delete("actions", where, null) > 0;
    }

    /**
     * Removes every row for this game and user whose status is anything but 1, so status-1 rows
     * stay in place.
     */
    public static boolean deleteNonPendingActions(int gameId, int userId, SQLiteDatabase db) {
        String where = "userId = '" + userId + "' and gameId = '" + gameId + "' and status != '1'";
        return db.delete("actions", where, null) > 0;
    }

    /**
     * Matches on id and gameId only, so a row with the same pair under any userId counts as
     * existing.
     */
    public static boolean actionExists(GameAction a, SQLiteDatabase db) {
        String where = "select * from actions where id = '" + a.getId() + "' and gameId = '" + a.getGameId() + "'";
        Cursor c = db.rawQuery(where, null);
        boolean exists = false;
        if (c != null && c.moveToFirst()) {
            exists = true;
        }
        c.close();
        return exists;
    }

    /**
     * Reads columns by position, so it needs "select *" to return them in the order id, userId,
     * gameId, type, args, status.
     */
    private static GameAction actionFromCursor(Cursor c) {
        GameAction a = new GameAction();
        a.setId(c.getInt(0));
        a.setUserId(c.getInt(1));
        a.setGameId(c.getInt(2));
        a.setType(c.getInt(3));
        a.setArgs(c.getString(4));
        a.setStatus(c.getInt(5));
        return a;
    }

    /**
     * Collects the status-3 rows for one game and user, in the order the query returns them.
     */
    public static ArrayList getFinishedActions(int gameId, int userId, SQLiteDatabase db) {
        ArrayList list = new ArrayList();
        String where = "select * from actions where userId = '" + userId + "' and gameId = '" + gameId + "' and status = '3'";
        Cursor c = db.rawQuery(where, null);
        if (c != null) {
            while (c.moveToNext()) {
                list.add(actionFromCursor(c));
            }
        }
        c.close();
        return list;
    }

    /**
     * An aggregate count always yields one row, so a game with no matching actions gives 0.
     */
    public static int countFinishedActions(int gameId, int userId, SQLiteDatabase db) {
        String where = "select count(*) from actions where userId = '" + userId + "' and gameId = '" + gameId + "' and status = '3'";
        Cursor c = db.rawQuery(where, null);
        int n = 0;
        if (c != null && c.moveToFirst()) {
            n = c.getInt(0);
        }
        c.close();
        return n;
    }

    public static ArrayList getPendingActions(int userId, SQLiteDatabase db) {
        ArrayList list = new ArrayList();
        String where = "select * from actions where userId = '" + userId + "' and status = '1'";
        Cursor c = db.rawQuery(where, null);
        if (c != null) {
            while (c.moveToNext()) {
                list.add(actionFromCursor(c));
            }
        }
        c.close();
        return list;
    }

    /**
     * Returns one Pair(maxActionId, gameId) per game, sorted by ascending gameId. Games are
     * limited to those whose games row has panelsCount under 10 and whose playerType column for
     * the active index 0, 1 or 2 equals '5'. For example, actions with ids 1 to 7 in game 12 give
     * (7, 12).
     */
    public static ArrayList getReadyGameIds(int userId, SQLiteDatabase db) {
        ArrayList list = new ArrayList();
        String sql = "select max(id), gameId from actions where userId = '"
                + userId + "' and gameId in (select id from games where panelsCount < 10 and ((activePlayerIndex = 0 and playerType1 = '5')"
                + " or (activePlayerIndex = 1 and playerType2 = '5')"
                + " or (activePlayerIndex = 2 and playerType3 = '5')))"
                + " group by gameId order by gameId asc";
        Cursor c = db.rawQuery(sql, null);
        if (c != null) {
            while (c.moveToNext()) {
                // Groups whose largest id is not positive are left out.
                if (c.getInt(0) > 0) {
                    list.add(new Pair(c.getInt(0), c.getInt(1))); //(maxActionId, gameId)
                }
            }
        }
        c.close();
        return list;
    }

    /**
     * Counts only successful inserts, so actions that already exist or that the database rejects
     * are not counted.
     */
    public static int insertActions(ArrayList list, SQLiteDatabase db) {
        int n = 0;
        for (int i = 0; i < list.size(); i++) {
            if (insertAction((GameAction) list.get(i), db)) {
                n++;
            }
        }
        return n;
    }

    public static boolean insertAction(GameAction a, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        // This check runs before an id is assigned, so an action with id 0 is tested against a
        // stored row with id 0.
        if (actionExists(a, db)) {
            return false;
        }
        // An id of 0 means one must be assigned. The preset 1 is replaced by the largest id for
        // this user and game plus one, so existing ids 1 to 4 give 5. The new id is written back
        // into the passed object.
        if (a.getId() == 0) {
            a.setId(1);
            String query = "select max(id) from actions where userId = '" + a.getUserId() + "' and gameId = '" + a.getGameId() + "'";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                a.setId(cursor.getInt(0) + 1);
            }
            cursor.close();
        }
        cv.put("id", a.getId());
        cv.put("userId", a.getUserId());
        cv.put("gameId", a.getGameId());
        cv.put("type", a.getType());
        cv.put("args", a.getArgs());
        cv.put("status", a.getStatus());
        // insert returns -1 when the row cannot be written.
        long id = db.insert("actions", null, cv);
        return id != -1;
    }

    /**
     * Actions with status 1 are always kept. Any other action is deleted when GameDao.getGame
     * returns null or a game with a negative id.
     */
    public static void deleteStaleActions(ArrayList actions, SQLiteDatabase db) {
        Iterator itr = actions.iterator();
        while (itr.hasNext()) {
            GameAction a = (GameAction) itr.next();
            if (a.getStatus() == 1) {
                continue;
            }
            Game g = GameDao.getGame(a.getGameId(), a.getUserId(), db);
            if (g == null || g.getId() < 0) {
                deleteAction(a, db);
            }
        }
    }

    /**
     * An empty list returns true straight away, before any where clause is built.
     */
    public static boolean markActionsSent(ArrayList actions, SQLiteDatabase db) {
        if (actions.isEmpty()) {
            return true;
        }
        ContentValues cv = new ContentValues();
        cv.put("status", 2);
        String where = "";
        // Joins one parenthesised key per action with "or ", so two actions give "(id = '3' ...
        // )or (id = '4' ... )" and a single update covers them all.
        for (int i = 0; i < actions.size(); i++) {
            GameAction a = (GameAction) actions.get(i);
            where += "(id = '" + a.getId() + "' and userId = '" + a.getUserId() + "' and gameId = '" + a.getGameId() + "' )";
            if (i != actions.size() - 1) {
                where += "or ";
            }
        }
        long id = db.update("actions", cv, where, null);
        if (id != -1) {
            // Status 2 is also set on the passed objects, so they match the rows without reading
            // them again.
            Iterator itr = actions.iterator();
            while (itr.hasNext()) {
                GameAction a = (GameAction) itr.next();
                a.setStatus(2);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes only the status taken from the object, to the row with the same id, userId and
     * gameId.
     */
    public static boolean updateActionStatus(GameAction action, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("status", action.getStatus());
        long id = db.update("actions", cv, "id = '" + action.getId() + "' and userId = '" + action.getUserId() + "' and gameId = '" + action.getGameId() + "'", null);
        return id != -1;
    }
}
