/*
 * Sets up a new game: three player slots, the current user fixed in the first, and optionally a
 * friend passed in the "userId" extra in the second. Each slot's listeners fill or clear it from
 * the local user table and then call updateStartState, which enables the start button.
 * updatePackageInfo supplies the package ids that check depends on, so onResume runs it first.
 * startGame draws 10 panels, fills empty slots with a placeholder user, and builds a Game seeded
 * from the first panel id. The game is stored locally when no slot has state 5; otherwise it is
 * registered with the server first and stored under the returned id.
 */
package menus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelrilix.obnonor.R;

import app.listitems.PlayerView;

import app.game.FakeRandom;
import app.game.LanguageManager;
import app.game.WordState;

import app.data.ActionDao;
import app.data.BoardState;
import app.data.DatabaseHelper;
import app.data.Game;
import app.data.GameAction;
import app.data.GameDao;
import app.data.InvalidTokenException;
import app.data.PackageDao;
import app.data.PanelDao;
import app.data.PanelSetting;
import app.data.PlayerSlot;
import app.data.PreferencesDao;
import app.data.PuzzlePack;
import app.data.PuzzlePanel;
import app.data.ServerApi;
import app.data.Session;
import app.data.User;
import app.data.UserFriendDao;

import app.game.seat.WheelScene;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import obnonor.ActivityGame;

public class ActivityNewGame extends SherlockActivity {
	
	/**
	 * Request code passed to startActivityForResult when the friend list is opened for a slot.
	 */
	private static final int REQUEST_SELECT_FRIEND = 1;

	/**
	 * Session read from preferences row 1; its user id, language code and auth token are read here
	 * and written back through PreferencesDao.update.
	 */
	private Session currentUser;
	private DatabaseHelper dbHelper;
	private LinearLayout playersLayout;
	private TextView playersCountView;
	/**
	 * Ids of the enabled played packages, rebuilt by updatePackageInfo on every resume; an empty
	 * list blocks starting, and startGame draws panels from these ids.
	 */
	private ArrayList selectedPackageIds;
	/**
	 * The slot that opened the friend list; onActivityResult puts the chosen opponent into it, and
	 * onSaveInstanceState keeps it as a child index.
	 */
	private PlayerView selectedPlayerView;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_game);
		
		Intent i = getIntent();
		// -1 when the extra is absent; the second slot is prefilled only when the lookup below
		// returns a user.
		int selectedFriendId = i.getIntExtra("userId", -1);
		
		SQLiteDatabase db;
		dbHelper = new DatabaseHelper(this);
		db = dbHelper.getReadableDatabase();
		currentUser = PreferencesDao.findById(1, db);
		User mySelf = UserFriendDao.findById(currentUser.getUserId(), db);
		User otherUser = UserFriendDao.findById(selectedFriendId, db);
		// The connection is closed right after these loads; every later handler opens and closes
		// its own.
		db.close();
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);	
		actionBar.setTitle(R.string.activity_new_game_header);
		
		selectedPackageIds = new ArrayList();
		
		playersLayout = (LinearLayout)findViewById(R.id.linearLayoutPlayers);
		playersCountView = (TextView)findViewById(R.id.textViewPlayersCount);

		// Builds three identical slots; their order in playersLayout is the player order used by
		// startGame and the index used for saved state.
		for (int k = 0; k < 3; k++) {
			PlayerView pv = new PlayerView(this);
			pv.setOnDeleteListener(new PlayerView.OnDeleteListener() {
				@Override
				public void onDelete(View view) {
					((PlayerView)view).setPlayer(null);
					// Clearing a slot can drop the game below the start conditions, so the button
					// state is recomputed.
					updateStartState();
				}
			});
			pv.setOnSelectHumanListener(new PlayerView.OnSelectHumanListener() {
				@Override
				public void onSelectHuman(View view) {
					// Uses user 1 unless some slot already holds user 1, then user 2; e.g. slot 0
					// holding user 1 makes this press seat user 2.
					int userId = 1;
					for (int k = 0; k < playersLayout.getChildCount(); k++) {
						PlayerSlot p = ((PlayerView)playersLayout.getChildAt(k)).getPlayer();
						if (p != null && p.getUserId() == 1) {
							userId = 2;
							break;
						}
					}
					
					SQLiteDatabase db;
					db = dbHelper.getReadableDatabase();
					User human = UserFriendDao.findById(userId, db);
					db.close();
					
					PlayerSlot player = new PlayerSlot();
					player.setUserId(human.getId());
					player.setName(human.getUsername());
					player.setAvatar(human.getAvatar());
					// Slots filled here get state 1, the state updateStartState counts in
					// playerCounts[0].
					player.setState(1);
					PlayerView pv = (PlayerView)view;
					pv.setPlayer(player);
					updateStartState();
				}
			});
			pv.setOnSelectRemoteListener(new PlayerView.OnSelectRemoteListener() {
				@Override
				public void onSelectRemote(View view) {
					// For session user id 6 the remote option shows a dialog offering logout
					// instead of the friend list.
					if (currentUser.getUserId() == 6) {
						AlertDialog.Builder builder = new AlertDialog.Builder(ActivityNewGame.this);
						builder.setMessage(getString(R.string.activity_new_game_not_remote_players_offline))
							   .setCancelable(false)
							   .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
								    public void onClick(final DialogInterface dialog, final int id) {
								    	dialog.cancel();
								    }
								})
							   .setPositiveButton(R.string.activity_new_game_logout, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// User id -1 is saved to preferences before the daemon
										// restarts and the access screen opens; this screen
										// finishes first.
										currentUser.setUserId(-1);
										SQLiteDatabase db;
										db = dbHelper.getWritableDatabase();
										PreferencesDao.update(currentUser, db);
										db.close();

										ActivityMenu.startDaemon(ActivityNewGame.this);
										
										ActivityNewGame.this.finish();
										Intent i = new Intent(getApplicationContext(), ActivityAccess.class);
										startActivity(i);
									}
							   });
						AlertDialog alert = builder.create();
						alert.show();
					}
					else {
						// Remembered so the result from the friend list lands in this slot.
						selectedPlayerView = (PlayerView)view;
						Intent i = new Intent(getApplicationContext(), ActivitySelectFriend.class);
						// One entry per slot index; empty slots stay 0. The array tells the friend
						// list which users are already seated.
						int[] friendIds = new int[3];
						for (int k = 0; k < playersLayout.getChildCount(); k++) {
							PlayerSlot player = ((PlayerView)playersLayout.getChildAt(k)).getPlayer();
							if (player != null) {
								friendIds[k] = player.getUserId();
							}
						}
						i.putExtra("userIds", friendIds);
						startActivityForResult(i, REQUEST_SELECT_FRIEND);
					}
				}
			});
			pv.setOnSelectCPUListener(new PlayerView.OnSelectCPUListener() {
				@Override
				public void onSelectCPU(View view) {
					// Same choice as for human players, using user 3 and then user 4.
					int userId = 3;
					for (int k = 0; k < playersLayout.getChildCount(); k++) {
						PlayerSlot p = ((PlayerView)playersLayout.getChildAt(k)).getPlayer();
						if (p != null && p.getUserId() == 3) {
							userId = 4;
							break;
						}
					}
					
					SQLiteDatabase db;
					db = dbHelper.getReadableDatabase();
					User cpu = UserFriendDao.findById(userId, db);
					db.close();
					
					PlayerSlot player = new PlayerSlot();
					player.setUserId(cpu.getId());
					player.setName(cpu.getUsername());
					player.setAvatar(cpu.getAvatar());
					player.setState(2);
					PlayerView pv = (PlayerView)view;
					pv.setPlayer(player);
					updateStartState();
				}
			});
			playersLayout.addView(pv);
		}
		
		PlayerSlot mySelfPlayer = new PlayerSlot();
		mySelfPlayer.setUserId(mySelf.getId());
		mySelfPlayer.setName(mySelf.getUsername());
		mySelfPlayer.setAvatar(mySelf.getAvatar());
		mySelfPlayer.setState(1);
		// The first slot always holds the current user and is fixed; ids above 1000 also make it
		// non-editable.
		PlayerView pv = (PlayerView)playersLayout.getChildAt(0);
		pv.setPlayer(mySelfPlayer);
		pv.setFixed(true);
		if (mySelf.getId() > 1000) {
			pv.setEditable(false);
		}
		
		if (otherUser != null) {
			PlayerSlot otherUserPlayer = new PlayerSlot();
			otherUserPlayer.setUserId(otherUser.getId());
			otherUserPlayer.setName(otherUser.getUsername());
			otherUserPlayer.setAvatar(otherUser.getAvatar());
			// State 5 is the state startGame looks for when deciding whether the server must
			// create the game.
			otherUserPlayer.setState(5);
			pv = (PlayerView)playersLayout.getChildAt(1);
			pv.setPlayer(otherUserPlayer);
		}
		// A screen rebuilt while the friend list was open still knows the slot its result is for.
		if (savedInstanceState != null) {
			// indexOfChild stored -1 when no slot was pending; getChildAt then returns null, so
			// nothing is restored.
			selectedPlayerView = (PlayerView)playersLayout.getChildAt(savedInstanceState.getInt("selectedPlayer", -1));
		}
		
		// update device language according the game language
		// choose for the first time a default language 
		selectLanguage();
	}
	
	/**
	 * Picks the game language from the stored device token, falling back to "en" and then to the
	 * first available language, and stores the result back. Without any language it changes nothing.
	 */
	public void selectLanguage() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Played packs are needed to see whether any enabled pack exists in the chosen language.
		ArrayList playedpacks = PackageDao.getPlayedPackages(db);
		ArrayList langs = LanguageManager.getInstance().getAvailableLanguages(db);
  		db.close();
  		
  		ArrayList languageCodes = new ArrayList();
		for (Iterator it = langs.iterator(); it.hasNext();) {
			WordState state = (WordState)it.next();
			languageCodes.add(state.getCode());
		}
		// Before the first panels are downloaded there is no language to choose.
		if (languageCodes.isEmpty()) {
			return;
		}
		
		String deviceLang = currentUser.getLanguageCode();
		boolean found = false;
		int deviceLanguageIndex = -1;
		int enIndex = -1;
        // The search stops at the first exact match, so "en" is only noted when it comes earlier.
        // E.g. codes [de, en, fr]: device "fr" gives 2, device "it" gives 1 (en); codes [de, fr]
        // with "it" give 0.
        for(int k = 0; k < languageCodes.size() && !found; k++){
            if(languageCodes.get(k).equals(deviceLang)){
                deviceLanguageIndex = k;
                found = true;
            }
            else if (languageCodes.get(k).equals("en")) {
            	enIndex = k;
            }
        }
        if (!found) {
        	if (enIndex != -1) {
        		deviceLanguageIndex = enIndex;
        	}
        	else {
        		deviceLanguageIndex = 0;
        	}
        }
        
        String deviceLangCode = (String)languageCodes.get(deviceLanguageIndex);

        boolean checked = false;
        // checked becomes true as soon as one enabled played pack uses the chosen code.
        for (int i = 0; i < playedpacks.size() && !checked; i++) {
        	PuzzlePack pack = (PuzzlePack)playedpacks.get(i);
        	if (pack.getLanguage().equals(deviceLangCode) && pack.isEnabled()) {
        		checked = true;
        	}
        }
        currentUser.setLanguageCode(deviceLangCode);
		db = dbHelper.getWritableDatabase();
		PreferencesDao.update(currentUser, db);
		// The first updateStarred call always runs; the second runs only when no enabled pack
		// matched. This mirrors ActivityPackages.selectLanguage, which in that case checks every
		// pack of the language.
		PackageDao.updateStarred(false, true, deviceLangCode, db);
		if (!checked) {
	  		PackageDao.updateStarred(true, false, deviceLangCode, db);
		}
		db.close();	
	}
	
	/**
	 * Only enabled packs count. Their ids go to selectedPackageIds and their active panels are
	 * summed. E.g. packs with 12 and 8 active panels show 2 packages and 20 panels.
	 */
	public void updatePackageInfo() {
		selectedPackageIds.clear();
		int packageCount = 0, panelCount = 0;
		String packageLangCode = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList packages = PackageDao.getPlayedPackages(db);
		for (Iterator it = packages.iterator(); it.hasNext();) {
			PuzzlePack pack = (PuzzlePack)it.next(); 
			if (pack.isEnabled()) {
				packageCount++;
				selectedPackageIds.add(pack.getId());
				panelCount += PanelDao.countActivePanelsInPackage(pack.getId(), db);
				// The flag shows the language of the first enabled pack only.
				if (packageLangCode == null) {
					packageLangCode = pack.getLanguage();
				}
			}
		}
		WordState packageLang = null;
		ArrayList langs = LanguageManager.getInstance().getAvailableLanguages(db);
		db.close();
		
        for(int k = 0; k < langs.size() && packageLang == null; k++){
        	WordState ls = (WordState)langs.get(k);
            if(ls.getCode().equals(packageLangCode)){
        		packageLang = ls;
            }
        }
        
        ImageView img = (ImageView)findViewById(R.id.imageViewLanguage);
        // With no enabled pack, or no available language matching it, the previous flag image
        // stays.
        if (packageLang != null) {
        	img.setImageResource(packageLang.getFlag());
        }
		TextView tv = (TextView)findViewById(R.id.textViewPackageInfo);
		String msg = getString(R.string.activity_new_game_packages_count, packageCount) + ".\n";
		msg += getString(R.string.activity_new_game_panels_count, panelCount) + ".";
		tv.setText(msg);
	}
	
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {	
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // Only results carrying "opponentUserId" are handled; the opponent gets state 5, so a game
	    // with them is sent to the server.
	    if (data.getExtras().containsKey("opponentUserId")) {
	    	int userId = data.getIntExtra("opponentUserId", -1);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			User otherUser = UserFriendDao.findById(userId, db);
			db.close();
	    	if (otherUser != null) {
	    		PlayerSlot player = new PlayerSlot();
	    		player.setUserId(otherUser.getId());
	    		player.setName(otherUser.getUsername());
	    		player.setAvatar(otherUser.getAvatar());
	    		player.setState(5);
	    		selectedPlayerView.setPlayer(player);
	    	}
	    }
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the slot index; indexOfChild yields -1 when selectedPlayerView is null or not a
		// slot.
		outState.putInt("selectedPlayer", playersLayout.indexOfChild(selectedPlayerView));
	}
	
	/**
	 * Counts seated slots per state, so every state must be 1 to 6 to index the 6-element array.
	 * Starting is blocked with no state-1 slot, with exactly one state-1 slot and no slot in
	 * states 2–5, or with no selected package. E.g. states [1, 2, empty] pass to the package
	 * check, as do [1, 1, empty], because playerCounts[0] is 2.
	 */
	private boolean updateStartState() {
		boolean canStart = true;
		int seated = 0;
		int[] playerCounts = new int[6];
		
		for (int k = 0; k < playersLayout.getChildCount(); k++) {
			PlayerView pv = (PlayerView)playersLayout.getChildAt(k);
			if (pv.getPlayer() != null) {
				seated++;
				playerCounts[pv.getPlayer().getState() - 1]++;
			}
		}
		// Shows seated slots out of the fixed three.
		playersCountView.setText(seated + " / 3");
		
		TextView tv = (TextView)findViewById(R.id.textViewStartInfo);
		if (playerCounts[0] == 0) {
			canStart = false;
			tv.setText(getString(R.string.activity_new_game_without_you));
		}
		else if (playerCounts[4] == 0 && playerCounts[1] == 0 && playerCounts[2] == 0 && playerCounts[3] == 0 && playerCounts[0] == 1) {
			canStart = false;
			tv.setText(getString(R.string.activity_new_game_without_opponents));
		}
		else if (selectedPackageIds.size() == 0) {
			canStart = false;
			tv.setText(getString(R.string.activity_new_game_without_panels));
		}
		else {
			tv.setText("");
		}
		
		Button btn = (Button)findViewById(R.id.buttonStartGame);
		if (canStart) {
			btn.setEnabled(true);
		}
		else {
			btn.setEnabled(false);
		}
		
		return canStart;
	}
	
	public void showPackageSettings(View view) {
		Intent i = new Intent(getApplicationContext(), ActivityPackages.class);
		startActivity(i);		
	}
	
	public void startGame(View view) {
		int gameId;
		SQLiteDatabase db;

		// Checks again before creating anything, since this method runs from the button itself.
		if (!updateStartState()) {
			return;
		}
		
		ArrayList puzzleIds = new ArrayList();
		db = dbHelper.getWritableDatabase();
		// The panels are marked played on the same writable connection right after drawing, before
		// the game exists.
		ArrayList panels = PanelDao.getRandomPanels(selectedPackageIds, true, 10, db);
		PanelDao.markPanelsPlayed(panels, db);
		db.close();
		for (Iterator it = panels.iterator(); it.hasNext();) {
			PuzzlePanel panel = (PuzzlePanel)it.next();
			puzzleIds.add(panel.getId());
		}
		
		PlayerSlot[] players = new PlayerSlot[3];
		boolean hasRemote = false;
		// Empty slots get user 5 with state 6, so the game always has three PlayerSlot entries.
		for (int i = 0; i < 3; i++) {
			players[i] = ((PlayerView)playersLayout.getChildAt(i)).getPlayer();
			if (players[i] == null) {
				db = dbHelper.getReadableDatabase();
				User empty = UserFriendDao.findById(5, db);
				db.close();
				
				players[i] = new PlayerSlot();
				players[i].setUserId(empty.getId());
				players[i].setName(empty.getUsername());
				players[i].setAvatar(empty.getAvatar());
				players[i].setState(6);
			}
			if (players[i].getState() == 5) {
				hasRemote = true;
			}
		}
		
		// Seeded with the first panel id, which needs at least one drawn panel. The generator's
		// count after building the wedge order is stored with the game as fakeRandomCount.
		FakeRandom r = new FakeRandom((Integer)puzzleIds.get(0), 0);
		
		BoardState hint = new BoardState();
		hint.setItems(WheelScene.buildWedgeOrder(r));
		PanelSetting panel = new PanelSetting();
		panel.setJackpot(1000);
		panel.setPanelId((Integer)puzzleIds.get(0));
		
		Game game = new Game();
		game.setActivePlayerIndex(0);
		game.setNew(true);
		game.setRound(0);
		game.setPanelsIds(puzzleIds);
		game.setStartDate(new Date());
		game.setLastMoveDate(new Date());
		game.setUserId(currentUser.getUserId());
		game.setStateCode(2);
		game.setPlayers(players);
		game.setFakeRandomCount(r.getCount());
		game.setHint(hint);
		game.setPanel(panel);
		
		// No state-5 player: the game is only inserted locally.
		if (!hasRemote) {
			db = dbHelper.getWritableDatabase();
			GameDao.insertGame(game, db);
			db.close();
		}
		else {
			try {
				gameId = ServerApi.startNewGame(game, currentUser.getAuthToken());
			}
			catch (InvalidTokenException e) {
				gameId = -1;
				currentUser.setUserId(-1);
				db = dbHelper.getWritableDatabase();
				PreferencesDao.update(currentUser, db);
				db.close();
				
				ActivityMenu.getInstance().finish();
				ActivityNewGame.this.finish();
				Intent i = new Intent(getApplicationContext(), ActivityAccess.class);
				i.putExtra("expired", true);
				startActivity(i);
			}
			catch (Exception e) {
				gameId = -1;
			}
	
			// The server id becomes the game id; a local copy and one GameAction (status 2, type
			// 1) are inserted in the same connection.
			if (gameId != -1) {
				game.setId(gameId);
				db = dbHelper.getWritableDatabase();
				GameDao.insertGame(game, db);
				GameAction action = new GameAction();
				action.setStatus(2);
				action.setType(1);
				action.setGameId(gameId);
				action.setUserId(currentUser.getUserId());
				ActionDao.insertAction(action, db);
				db.close();
			}
			else {
				// The creation error is shown by the menu activity on the UI thread, and this
				// screen is finished.
				ActivityNewGame.this.runOnUiThread(new Runnable() {
					@Override
					public void run () {
						ActivityMenu menu = ActivityMenu.getInstance();
						menu.showCreationError();
					}
				});
				ActivityNewGame.this.finish();
			}
		}
		
		// Any local id other than -1 opens the game screen for it; -1 shows a network-error toast
		// instead.
		gameId = game.getLocalId();
		if (gameId != -1) {
			ActivityNewGame.this.finish();
			Intent i = new Intent(getApplicationContext(), ActivityGame.class);
			i.putExtra("gameId", gameId);
			startActivity(i);
		}
		else {
			Toast.makeText(getApplicationContext(), R.string.app_network_error, Toast.LENGTH_LONG).show();			
		}
	}

	public boolean onOptionsItemSelected (MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Package info must be refreshed first because updateStartState checks selectedPackageIds.
	 */
	protected void onResume() {
		super.onResume();
		
		updatePackageInfo();
		updateStartState();
	}
	
}
