package app.sync;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import app.data.ActionDao;
import app.data.DatabaseHelper;
import app.data.Game;
import app.data.GameAction;
import app.data.GameDao;
import app.data.InvalidTokenException;
import app.data.NetworkApi;
import app.data.PanelDao;
import app.data.PreferencesDao;
import app.data.PuzzlePanel;
import app.data.ServerApi;
import app.data.Session;
import app.data.User;
import app.data.UserFriendDao;
import app.game.Log2;

import java.util.ArrayList;
import java.util.Date;

// Pull Games
// Gets new games of the user from the server;
//			for each game, updates players list (adding, if necessary, player data to the local users table)
// Returns true if new games were stored
public abstract class PullGames {

	/**
	 * Returns true only when at least one new game was inserted. Games that already exist locally
	 * only count toward the server acknowledgement. Invalid-token errors are rethrown.
	 */
	public static boolean pullGames(int userId, DatabaseHelper dbHelper, Session user) throws InvalidTokenException {		
		
		ArrayList<Game> games = new ArrayList<Game>();
			
			try {
				games = ServerApi.findNewGames(userId, user.getAuthToken());
			}
			catch (InvalidTokenException ite) {
				Log2.logWarning("Synchronization", "PullGames::execute - Invalid Token.");
				throw ite;
			}
			catch (Exception e) {
				Log2.logWarning("Synchronization", "PullGames::execute - Network error.");
			}
		
		boolean receivedNewGames = false;
		if (games.size() > 0) {
			ArrayList<Game> loadedGames = new ArrayList<Game>();
			ArrayList<Game> newGames = new ArrayList<Game>();
			boolean error = false;
			// The first game whose player or panel data can't be resolved stops the loop. Later
			// games are left for another pass.
			for (int i = 0; i < games.size() && !error; i++) {
				Game game = games.get(i);
				
				// Check if game already exists in current database
				Game loaded = null;
				SQLiteDatabase loadedDb = dbHelper.getReadableDatabase();
				loaded = GameDao.getGame(game.getId(), userId, loadedDb);
				loadedDb.close();
				if (loaded != null) 
					loadedGames.add(loaded);
				else {
					// Check Players 
					User[] users = new User[3];
					// Each game is expected to have exactly three players.
					for (int p = 0; p < 3 && !error; p++) {
						// Check if player is local or not
						User user2 = null;
						SQLiteDatabase loadedDb2 = dbHelper.getReadableDatabase();
						user2 = UserFriendDao.findById(game.getPlayers()[p].getUserId(), loadedDb2);
						loadedDb2.close();
						if (user2 == null) {
							// Pull name and avatar from server
							try {
								user2 = NetworkApi.getUserById(game.getPlayers()[p].getUserId());
								// If only the avatar request fails, user2 is already set, so the
								// player is still stored without an avatar.
								Bitmap avatar2 = NetworkApi.getAvatar(user2.getId());
								if (avatar2 != null) {
									user2.setAvatar(avatar2);
								}
							}
							catch (Exception e) {
								Log2.logWarning("Synchronization", "PullGames::execute - Network error.");
							}

							// Add user as "friend" to the local database
							if (user2 != null) {
								SQLiteDatabase loadedDb3 = dbHelper.getReadableDatabase();
								UserFriendDao.insert(user2, loadedDb3);
								loadedDb3.close();
							}
							else {
								error = true;
							}
						}
						users[p] = user2;
					}
					if (!error) {
						// Update player data on the game 
						for (int p = 0; p < 3; p++) {
							game.getPlayers()[p].setAvatar(users[p].getAvatar());
							game.getPlayers()[p].setName(users[p].getUsername());
							game.getPlayers()[p].setPanelScore(0);
							game.getPlayers()[p].setLostCount(0);
							game.getPlayers()[p].setWonCount(0);
							// The current user gets state 1, the player with user id 5 gets 6, and
							// everyone else gets 5.
							game.getPlayers()[p].setState(game.getPlayers()[p].getUserId() == userId ? 1 :
									(game.getPlayers()[p].getUserId() == 5 ? 6 : 5));
							game.getPlayers()[p].setScore(0);
						}
						
						// Give the game to the current user
						game.setUserId(userId);
						
						// Check that all panels of the game exist in the local database
						ArrayList<Integer> panelIds = game.getPanelsIds();
						SQLiteDatabase loadedDb3 = dbHelper.getReadableDatabase();
						boolean filled = true;
						for (int pid : panelIds) {
							PuzzlePanel p = PanelDao.getPanel(pid, loadedDb3);
							if (p == null) 
								filled = false;
						}
						loadedDb3.close();
				
						if (!filled) {
							// Reload panels and packages if the key changed
							String[] key = {user.getClientKey()};
							// A failed refresh sets error, which drops this game and ends the
							// loop.
							error = RefreshToken.refreshToken(key, dbHelper);
							
							// Only a non-empty key that differs from the current one replaces it.
							if (!key[0].isEmpty() && (key[0].compareTo(user.getClientKey()) != 0))
								user.setClientKey(key[0]);
							// The session date and preferences are written even when the refresh
							// failed.
							user.setSessionDate(new Date());
							// Update session user (client key, sync date)
							SQLiteDatabase loadedDb4 = dbHelper.getWritableDatabase();
							PreferencesDao.update(user, loadedDb4);
							loadedDb4.close();
						}
						
						if (!error) {
							// Add to the "new games" collection
							newGames.add(game);
						}
					}
				}
			}
			
			if ((newGames.size() > 0) || (loadedGames.size() > 0)) {
				int maxId = 0;
				if (newGames.size() > 0) {							
					// maxId is the last game's id in list order, not the largest id. For example,
					// new games [12, 15] and loaded [14] give max(15, 14) = 15.
					maxId = newGames.get(newGames.size() - 1).getId();
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					for (Game game : newGames) {
						GameDao.insertGame(game, db);
						// Create new action for next pull sync
						GameAction action = new GameAction();
						action.setGameId(game.getId());
						action.setUserId(game.getUserId());
						action.setStatus(2);
						action.setType(1);
						ActionDao.insertAction(action, db);
					}
					db.close();
					receivedNewGames = true;
				}
				maxId = Math.max(maxId, 
						loadedGames.size() > 0 ? loadedGames.get(loadedGames.size() - 1).getId() : 0);
				// Notify server of the last received game
				try
				{
					// The acknowledgement is also sent when every game was already known locally.
					ServerApi.checkReceivedGames(userId, maxId, user.getAuthToken());
				}
				catch  (InvalidTokenException ite) {
					Log2.logWarning("Synchronization", "PullGames::execute - Invalid Token.");
					throw ite;
				}
				catch (Exception e) {
					Log2.logWarning("Synchronization", "PullGames::execute - Network error.");
				}
			}
		
		}
		return receivedNewGames;
	}
}
