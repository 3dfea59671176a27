/*
 * Sorts the user's games into four on-screen sections and redraws them when the stored set of
 * ready games changes. onViewCreated loads the database helper and the session from row 1, and
 * onResume forces a full redraw. Item callbacks and the trash dialog also force a redraw after
 * they change data. hasGamesChanged keeps _cachedGames as the last list of ready-game id pairs it
 * saw, so an unforced refresh is skipped when nothing moved.
 */
package app.settings;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelrilix.obnonor.R;

import app.data.ActionDao;
import app.data.DatabaseHelper;
import app.data.Game;
import app.data.GameDao;
import app.data.PlayerSlot;
import app.data.PreferencesDao;
import app.data.Session;
import app.listitems.GameItemView;

import java.util.ArrayList;

import menus.ActivityNewGame;

public class GamesFragment extends SherlockFragment {

	private DatabaseHelper _dbHelper;
	private View _rootView;
	private Session _user;
	private Context _context;
	/**
	 * Null until the first check, which makes that first call report a change.
	 */
	private ArrayList<Pair<Integer, Integer>> _cachedGames = null;

	/**
	 * Compares the pairs from ActionDao position by position and replaces the cache on any
	 * difference. Because of that side effect, two calls in a row on the same data return true and
	 * then false. Order matters: [(4,1),(7,2)] against [(7,2),(4,1)] counts as changed.
	 */
	private boolean hasGamesChanged() {
		
		SQLiteDatabase db = _dbHelper.getReadableDatabase();
		ArrayList<Pair<Integer, Integer>> newGames = ActionDao.getReadyGameIds(_user.getUserId(), db);
		db.close();
		
		if (_cachedGames == null || _cachedGames.size() != newGames.size()) {
			_cachedGames = newGames;
			return true;
		} else {

			for (int i = 0; i < newGames.size(); i++) {
				
				if(!_cachedGames.get(i).first.equals(newGames.get(i).first) ||
						!_cachedGames.get(i).second.equals(newGames.get(i).second)) {
					
					_cachedGames = newGames;
					return true;
				}
			}
		}
		
		return false;
	}

	public void refreshGames(boolean force) {
		
		if(_rootView == null) {
			return;
		}
		
		// hasGamesChanged is evaluated before force, so even a forced redraw updates the cache.
		// Checking force first would skip that, and the next unforced call would compare against
		// old pairs.
		if (!hasGamesChanged() && force == false) {
			return;
		}
		
		// tray notifications cleaning
		 NotificationManager notificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
	     // Clears the tray notification posted under this id whenever the sections are redrawn.
	     notificationManager.cancel(7720);

		// games, headersLayouts and contents share indexes: 0 is your games, 1 new, 2 others, 3
		// finished.
		ArrayList<ArrayList<Game>> games = new ArrayList<ArrayList<Game>>();
		games.add(new ArrayList<Game>());
		games.add(new ArrayList<Game>());
		games.add(new ArrayList<Game>());
		games.add(new ArrayList<Game>());
		
		ArrayList<LinearLayout> headersLayouts = new ArrayList<LinearLayout>();
		// Index 0 has no header in the layout, so a detached LinearLayout fills the slot, and
		// showing or hiding it changes nothing on screen.
		headersLayouts.add(new LinearLayout(_context)); // dummy
		headersLayouts.add((LinearLayout) _rootView.findViewById(R.id.linearLayoutNewGamesHeader));			
		headersLayouts.add((LinearLayout) _rootView.findViewById(R.id.linearLayoutOthersPlayHeader));
		headersLayouts.add((LinearLayout) _rootView.findViewById(R.id.linearLayoutGamesFinishedHeader));
		
		ArrayList<LinearLayout> contents = new ArrayList<LinearLayout>();
		contents.add((LinearLayout) _rootView.findViewById(R.id.linearLayoutYourGames));
		contents.add((LinearLayout) _rootView.findViewById(R.id.linearLayoutNewGames));
		contents.add((LinearLayout) _rootView.findViewById(R.id.linearLayoutOtherGames));
		contents.add((LinearLayout) _rootView.findViewById(R.id.linearLayoutGamesFinished));
		
		for(LinearLayout content : contents) {
			content.removeAllViews();
		}

		// population
		SQLiteDatabase db = _dbHelper.getReadableDatabase();
		ArrayList<Game> playgrounds = GameDao.getGamesByUser(_user.getUserId(),
				db);
		db.close();

		// categorizing games
		for (Game playground : playgrounds) {
 
			// isNew wins over the round check. A new game at round 10 still goes to section 1,
			// and an old one at round 10 or more goes to 3.
			int contentIndex = 0;
			// Looked up for every game, new and finished ones included, so getActivePlayerIndex
			// must be a valid index into getPlayers.
			PlayerSlot activePlayer = playground.getPlayers()[playground
			                      				.getActivePlayerIndex()];
			if (playground.isNew()) {
				contentIndex = 1;
			} else if (playground.getRound() >= 10) {
				contentIndex = 3;
			} else if (activePlayer.getUserId() != _user.getUserId()) {
				contentIndex = 2;
			}

			games.get(contentIndex).add(playground);
		}

		// visualize them
		for (int i = 0; i < contents.size(); i++) {
			LinearLayout headerLayout = headersLayouts.get(i);
			LinearLayout correspondingDestination = contents.get(i);
			ArrayList<Game> currentContent = games.get(i);
			
			for (int j = 0; j < currentContent.size(); j++) {

				Game playgroundData = currentContent.get(j);
				GameItemView gameItemView = new GameItemView(_context);
				gameItemView.setGame(playgroundData);
				

				gameItemView
						.setOnSurrenderListener(new GameItemView.SurrenderListener() {

							@Override
							public void onSurrender(View v) {
								// trick force to refresh every time
								refreshGames(true);
							}
						});

				gameItemView
						.setOnDeleteListener(new GameItemView.DeleteListener() {

							@Override
							public void onDelete(View v) {
								// trick force to refresh every time
								refreshGames(true);
							}
						});

				correspondingDestination.addView(gameItemView);
			}

			// A section with no games hides both its header and its container.
			if (correspondingDestination.getChildCount() == 0) {	
				headerLayout.setVisibility(View.GONE);
				correspondingDestination.setVisibility(View.GONE);
			} else {
				headerLayout.setVisibility(View.VISIBLE);
				correspondingDestination.setVisibility(View.VISIBLE);
			}

		}
		
		LinearLayout newGameButton = (LinearLayout) _rootView.findViewById(R.id.linearLayoutNewGame);
		// The new-game prompt shows only when section 0 is empty, even if the other sections hold
		// games.
		if(contents.get(0).getChildCount() == 0) { // show (new games)
			newGameButton.setVisibility(View.VISIBLE);
		} else { 
			newGameButton.setVisibility(View.GONE);
		}
	}


	public GamesFragment() {
	}

	public GamesFragment(Context context) {
		_context = context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity, also when the system rebuilds this fragment after a rotation.
		_context = getActivity();
		
		 setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    MenuItem newGame = menu.add(getString(R.string.fragment_games_new_game)).setIcon(R.drawable.gui_new_game);
	    newGame.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
	        
	    	@Override
			public boolean onMenuItemClick(MenuItem arg0) {
	    		Intent intent = new Intent(_context, ActivityNewGame.class);
				startActivity(intent);
				return true;
			}
		});
	    newGame.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		_rootView = inflater.inflate(R.layout.fragment_games, container, false);
		
		return _rootView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Always forced, so returning to this screen redraws even when the ready-game pairs are
		// unchanged.
		refreshGames(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// These must be set here, because onResume runs afterwards and refreshGames reads
		// _dbHelper and _user.
		_dbHelper = new DatabaseHelper(_context);

		SQLiteDatabase db = _dbHelper.getReadableDatabase();
		_user = PreferencesDao.findById(1, db);
		db.close();

		LinearLayout newGameButton = (LinearLayout) _rootView
				.findViewById(R.id.linearLayoutNewGame);
		
		newGameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(_context, ActivityNewGame.class);
				startActivity(intent);
			}
		});

		ImageView imageViewTrash = (ImageView) _rootView
				.findViewById(R.id.imageViewTrash);
		imageViewTrash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final LinearLayout endedGroundsList = (LinearLayout) _rootView
						.findViewById(R.id.linearLayoutGamesFinished);

				AlertDialog.Builder builder = new AlertDialog.Builder(_context);
				// The message is formatted with the number of finished items on screen at the
				// moment of the tap.
				builder.setMessage(
						getString(R.string.fragment_games_clean_ended_games,
								endedGroundsList.getChildCount()))
						.setCancelable(false)
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								})
						.setPositiveButton(R.string.fragment_games_clean,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int id) {

										LinearLayout endedGamesList = (LinearLayout) _rootView
												.findViewById(R.id.linearLayoutGamesFinished);

										// The loop only reads the items and never removes views,
										// so the indexes stay valid. Each game gets its own
										// writable connection, its row deleted and this user's
										// non-pending actions for it removed. The forced refresh
										// afterwards rebuilds the sections from the database.
										for (int i = 0; i < endedGamesList
												.getChildCount(); i++) {

											final GameItemView gameItemView = (GameItemView) endedGamesList
													.getChildAt(i);

											SQLiteDatabase db = _dbHelper
													.getWritableDatabase();
											GameDao.deleteGame(
													gameItemView.getGame(), db);
											
											ActionDao.deleteNonPendingActions(gameItemView
													.getGame().getId(),
													_user.getUserId(), db);

											db.close();
										}

										refreshGames(true);
									}
								});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});

	}

}
