/*
 * Builds the list row for one stored game and handles what the user can do with it. The
 * constructor loads the current session and inflates the row layout. setGame then fills the
 * widgets from the game and from short database reads, and it must run before either click
 * handler, since both read game. A tap opens the game, or its statistics once the round reaches
 * 10. A long press offers play, statistics and surrender for a running game, or statistics and
 * delete for a finished one. Surrender and delete write to the database, show a toast and then
 * call the matching registered listener.
 */
package app.listitems;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrilix.obnonor.R;

import app.data.ActionDao;
import app.data.DatabaseHelper;
import app.data.GameAction;
import app.data.GameDao;
import app.data.PanelDao;
import app.data.PlayerSlot;
import app.data.PreferencesDao;
import app.data.PuzzlePanel;
import app.data.Session;
import app.data.User;
import app.data.UserFriendDao;
import app.game.LanguageManager;

import java.util.ArrayList;
import java.util.Date;

import obnonor.ActivityGame;

import menus.ActivityGameStats;
import menus.ActivityProfile;

/**
 * Row view for one game; the same instance is both the click and the long-click listener for
 * itself.
 */
public class GameItemView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Kept to start activities, build dialogs and resolve strings from the callbacks, which run
	 * after the constructor returns.
	 */
	private Context context;
	private app.data.Game game;
	/**
	 * Loaded once in the constructor from the preferences record with id 1, and used wherever the
	 * current user's id is needed.
	 */
	private Session user;
	/**
	 * Each use opens a database from this helper and closes it again before returning, so no
	 * handle outlives a method.
	 */
	private DatabaseHelper databaseHelper;
	/**
	 * Both listeners are optional; while null, surrender or delete still happen but nobody is
	 * told.
	 */
	private DeleteListener deleteListener = null;
	private SurrenderListener surrenderListener;

	public app.data.Game getGame() {
		return game;
	}	
	
	public DeleteListener getOnDeleteListener () {
		return deleteListener;
	}
	
	public SurrenderListener getOnSurrenderListener () {
		return surrenderListener;
	}
	
	@Override
	public void onClick (View v) {

		Intent i;
		// A round below 10 means panels remain, e.g. round 7 leaves 3 and opens ActivityGame;
		// round 10 or more opens the statistics screen.
		if ( (10 - game.getRound()) > 0)
			i = new Intent(context, ActivityGame.class);
		else
			i = new Intent(context, ActivityGameStats.class);		
				
		// Either screen finds the game through the gameId extra, which holds the local id.
		i.putExtra("gameId", game.getLocalId());
		context.startActivity(i);
	}
	

	@Override
	public boolean onLongClick(View v) {
		// Computed once when the menu opens; it is final so the dialog callbacks below can read
		// it.
		final int	remaining = 10 - game.getRound();		
		
		CharSequence	items[];
		Resources		res = getResources(); 		
		CharSequence	itemsAwake[] = new CharSequence[] {	res.getString(R.string.layout_game_play),
															res.getString(R.string.layout_game_statistics),
															res.getString(R.string.layout_game_surrender) };	
		CharSequence	itemsFinished[] = new CharSequence[] {	res.getString(R.string.layout_game_statistics),
																res.getString(R.string.layout_game_delete) };
				
		
		if (remaining <= 0)
			items = itemsFinished;
		else
			items = itemsAwake;
        AlertDialog.Builder 	builder = new AlertDialog.Builder(context);
        
        builder.setItems(items,
    			new DialogInterface.OnClickListener() {
    			    public void onClick(DialogInterface dialog, int item) {				
    	            	// Menu positions shift with the game state, so itemId walks them in order
    	            	// and each action compares against its own slot: running gives play 0,
    	            	// statistics 1, surrender 2; finished gives statistics 0, delete 1.
    	            	int	itemId = 0;
    					
		            	/* Continue playing. */	            		
		            	if (remaining > 0) {
		        			if (item == 0) {
				        		Intent i = new Intent(context, ActivityGame.class);
				        		i.putExtra("gameId", game.getLocalId());
				        		context.startActivity(i);				        	
		        			}
		            		itemId = 1;
		            	}
	            		
	            		/* Visualize game statistics. */
	            		if (item == itemId) {
			        		Intent i = new Intent(context, ActivityGameStats.class);
			        		i.putExtra("gameId", game.getLocalId());
			        		context.startActivity(i);
	            		}
	            		itemId++;
	            			     	            	
		            	/* Surrender game. */
		            	if (remaining > 0) {
		            		if (item == itemId) {	            			
		            			Resources res = context.getResources();  
		            		    AlertDialog.Builder builder = new AlertDialog.Builder(context);
		            		    builder.setMessage(res.getString(R.string.layout_game_confirm_surrender))
		            		    .setCancelable(false)
		            		    .setNegativeButton(android.R.string.cancel, 
		            		    	new DialogInterface.OnClickListener() {
		            		    		public void onClick(DialogInterface dialog, int id) {
		            		    			dialog.cancel();
		            		        	}
		            		    	})
		            		    .setPositiveButton(android.R.string.ok,
		            		        new DialogInterface.OnClickListener() {
		            		        	public void onClick(DialogInterface dialog, int id) {	            			
		            		    			PlayerSlot[]		players = game.getPlayers();		            			
		            		    			int					index;
		            		    			boolean				hasRemote = false;
		            		    	    		            	    			
		            				    	// Stops at the first player whose state is 5;
		            				    	// surrender actions for the others are only queued
		            				    	// when such a player exists.
		            				    	for (int i = 0; (i < players.length) && !hasRemote; ++i)
		            				    		if (players[i].getState() == 5)
		            				    			hasRemote = true;
		            				    	    		            	    			
		            		    			/* Delete game and create new surrender actions. */
		            				    	SQLiteDatabase	db = databaseHelper.getWritableDatabase();
		        		                	// Action inserts, the games-left credit and the
		        		                	// deletions commit together; if a step throws,
		        		                	// endTransaction runs without setTransactionSuccessful
		        		                	// and all of them roll back.
		        		                	db.beginTransaction();
		        		                	try {        	
		        		                		if (hasRemote) {
	        		    		            	    ArrayList<GameAction>	actions = new ArrayList<GameAction>();
		        		    		            	GameAction				action;		        			

		        		    		            	/* Create surrender game actions for other players. */
		        		    		            	for (index = 0; index < players.length; ++index)
		        		    		            		if ( (players[index].getState() != 5)
		        		    		            			 && (players[index].getState() != 6) ) {
		        		    		            			action = new GameAction();
		        		    		            			// Each slot gets its own negative id from its index,
		        		    		            			// e.g. slot 2 gets -8002.
		        		    		            			action.setId(-8000 - index);
		        		    		            			action.setGameId(game.getId());
		        		    		            			action.setUserId(user.getUserId());
		        		    		            			action.setType(10);
		        		    		            			// The args carry the target player's user id as
		        		    		            			// text, e.g. "42".
		        		    		            			action.setArgs("" + players[index].getUserId());
		        		    		            			action.setStatus(1);
		        		    		            			actions.add(action);
		        		    		                	}        		    		            		
	        		                			
		        		    		            	/* Insert game actions into database. */
		        		    		            	if (!actions.isEmpty())
		        		    		            		ActionDao.insertActions(actions, db);
		        		                		}
		        		                		
		        		                		/* Give one game back to the user. */
         		    		                	User user_ = UserFriendDao.findById(user.getUserId(), db);
         		    		                	// Surrendering gives one game back to the user's
         		    		                	// allowance; setDirty marks the changed record
         		    		                	// before it is written.
         		    		                	user_.setGamesLeft(user_.getGamesLeft() + 1);
         		    		                	user_.setDirty(true);
         		    		                	UserFriendDao.update(user_, db);
	        		                					        		    		                	
         		    		                	/* Remove game and local actions from database. */
		        		                		GameDao.deleteGame(game, db);
		        			                	// Only the actions that deleteNonPendingActions
		        			                	// selects are removed with the game; the rest stay
		        			                	// in the table.
		        			                	ActionDao.deleteNonPendingActions(game.getId(), game.getUserId(), db);
		        			                	
		        		                		// Reached only if every step above succeeded;
		        		                		// without it endTransaction discards the work.
		        		                		db.setTransactionSuccessful();
		        		                	}        		                						                	
		        		                	finally {
		        		                		db.endTransaction();
		        		                		// In finally, so the handle is closed whether the
		        		                		// transaction commits or rolls back.
		        		                		db.close();
		        		                	}
			                					
			                				/* Show information. */
		            		                Toast.makeText(context,
		        									getResources().getString(R.string.layout_game_surrendered),
		        									Toast.LENGTH_LONG)
		        									.show();
			                				
			                				/* Warn to the rest of the components. */
			                				if (surrenderListener != null)
			                					surrenderListener.onSurrender(GameItemView.this);}
		            		        	})
		            		     .create().show();
		            		}
		            		itemId++;
		            	}	

		            	/* Delete game. */
		            	if (remaining <= 0)
		            		if (item == itemId) {
		            			Resources res = context.getResources();  
		            		    AlertDialog.Builder builder = new AlertDialog.Builder(context);
		            		    builder.setMessage(res.getString(R.string.layout_game_confirm_delete))
		            		    .setCancelable(false)
		            		    .setNegativeButton(android.R.string.cancel, 
		            		    	new DialogInterface.OnClickListener() {
		            		    		public void onClick(DialogInterface dialog, int id) {
		            		    			dialog.cancel();
		            		        	}
		            		    	})
		            		    .setPositiveButton(android.R.string.ok,
		            		        new DialogInterface.OnClickListener() {
		            		        	public void onClick(DialogInterface dialog, int id) {
			                				/* Delete game. */
											SQLiteDatabase	db = databaseHelper.getWritableDatabase();

											// Deletes the game and then its non-pending actions on
											// one writable handle, without a transaction and
											// without giving a game back.
											GameDao.deleteGame(game, db);
											ActionDao.deleteNonPendingActions(game.getId(), game.getUserId(), db);

											db.close();
				                			
			                				/* Show information. */
		            		                Toast.makeText(context,
		        									getResources().getString(R.string.layout_game_deleted),
		        									Toast.LENGTH_LONG)
		        									.show();	
			                				
			                				/* Warn to the rest of the components. */
			                				if (deleteListener != null)
			                					deleteListener.onDelete(GameItemView.this);
		            		        	}
		            		     })
		            		     .create().show();	            			
		            		}
    			        
    					// Closes the menu whichever item was chosen; the confirmation dialogs are
    					// separate and stay open until answered.
    					dialog.cancel();
    			    }
        		});
        builder.create().show();
		
		// Returning true consumes the long press, so the plain click handler does not also fire.
		return true;
	}

	/**
	 * Fills every widget of the row from game. The panel and the pending count are read in one
	 * short database session that is closed before any view work.
	 */
	public void setGame(app.data.Game game) {
		PuzzlePanel		panel = null;			
		LinearLayout	d, s;				
		TextView		tv;
		int				numPending;
		
		/* Reference current game. */
		this.game = game;
		
		/* Read current panel. */
		int	round = game.getRound();
		// Finished games keep showing their own last panel, also when they hold fewer than 10.
		if (round >= game.getPanelsIds().size())
			round = game.getPanelsIds().size() - 1;
		SQLiteDatabase	db = databaseHelper.getReadableDatabase();
		// The id list is indexed by the clamped round and holds boxed values, hence the cast; this
		// panel supplies the language flag shown later.
		panel = PanelDao.getPanel((Integer) game.getPanelsIds().get(round), db);	
		// This count drives both the badge number and the status colour below.
		numPending = ActionDao.countFinishedActions(game.getId(), user.getUserId(), db);
		db.close();

		/* Activate 'pending actions' circle. */			
		d = (LinearLayout) findViewById(R.id.linearLayoutUpdatesCircle);
		// The badge is only ever made visible here; with a count of zero it keeps whatever
		// visibility the layout gives it.
		if (numPending > 0) {
			tv = (TextView) findViewById(R.id.textViewUpdatesCount);
			tv.setText("" + numPending);			
			d.setVisibility(View.VISIBLE);
		}
				
		/* Show game status. */
		s = (LinearLayout) findViewById(R.id.linearLayoutStatus);
		// A new game takes the "new" colours. Otherwise ended wins over pending updates, which
		// wins over up to date.
		if (game.isNew()) {
			s.setBackgroundResource(R.color.game_status_new_background);
			// A new game also swaps the badge drawable, not only the status colour.
			d.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_pending_actions_new));
		}
		else
			s.setBackgroundResource( (game.getRound() >= 10 ? R.color.game_status_ended_background :
															  (numPending > 0 ? R.color.game_status_updates_background :
	                                                        		 			R.color.game_status_up_to_date_background)) );	
		
		/* Show players (avatar + name). */
		String names="";
		// Slot i uses avatar i of these three views, in blue, red, yellow order.
		ArrayList<ImageView> avs = new ArrayList<ImageView>();
		avs.add( (ImageView) findViewById(R.id.imageViewBluePlayerAvatar) );
		avs.add( (ImageView) findViewById(R.id.imageViewRedPlayerAvatar) );
		avs.add( (ImageView) findViewById(R.id.imageViewYellowPlayerAvatar) );
		for (int i = 0; i < game.getPlayers().length; ++i) {
			final PlayerSlot	slot = game.getPlayers()[i];		
			
			// Every avatar starts hidden and is shown again only if its slot passes the filter
			// below.
			avs.get(i).setVisibility(View.GONE);
			if (slot.getAvatar() != null)
				avs.get(i).setImageBitmap(slot.getAvatar()); //Show avatar.			
			
			boolean isZombie = slot.getState() == 6;
			// A slot is listed when it is not the current user and either its state is not 6, or
			// its state is 6 with a user id above 6; the latter are drawn faded.
			boolean isFriend = isZombie && (slot.getUserId() > 6);			
			if ( (slot.getUserId() != user.getUserId()) &&
				 (isFriend || !isZombie) ) {
				if (names != "")
					names += ", ";
				names += slot.getName();			//Show name.
				avs.get(i).setVisibility(View.VISIBLE);				
				if (isFriend)
					avs.get(i).setAlpha(80);

				/* Handle click avatar. */
				if (slot.getUserId() > 6) {
					// Only user ids above 6 get a profile link; slot is final, so each listener
					// keeps its own slot's id.
					avs.get(i).setClickable(true);					
					avs.get(i).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v0) {								
				        		Intent i = new Intent(context, ActivityProfile.class);				        		
				        		i.putExtra("userId", slot.getUserId());
				        		context.startActivity(i);
							}
						});
				}
			}
		}
		((TextView)findViewById(R.id.textViewPlayers)).setText(names);
		
		
		/* Show language flag. */
		((ImageView)findViewById(R.id.imageViewFlag)).setImageResource(LanguageManager.getInstance().getLanguage(panel.getLanguage()).getFlag());
		
		/* Show current player. */
		tv = ((TextView)findViewById(R.id.textViewCurrentPlayer));
		String	n;
		// A running game names whose turn it is; a finished one names the winner, or shows a draw
		// when findWinner returns null.
		if (game.getRound() < 10) {
			PlayerSlot 	player = game.getCurrentPlayer();
			n = context.getString(R.string.activity_game_stats_current_player) + ": " + player.getName();			
		}
		else {
			PlayerSlot player = game.findWinner();
			if (player == null)
				n = context.getString(R.string.activity_game_stats_draw_game);
			else				
				n = context.getString(R.string.activity_game_stats_winner_player) + ": " + player.getName();
		}
		tv.setText(n);		
		
		/* Show creation date. */
		float f = (new Date().getTime() - game.getStartDate().getTime());
		String t;
		// Each unit is taken from the whole elapsed span and the largest nonzero one is shown,
		// e.g. 26 hours gives days=1 and prints the days text; 90 seconds gives only mins=1.
		int days = (int) Math.floor(f/(1000*60*60*24));
		int hours = (int) Math.floor(f/(1000*60*60));
		int mins = (int) Math.floor(f/(1000*60));
		if (days > 0)
			t = context.getString(R.string.activity_game_stats_created_days, days);
		else
			if (hours > 0)
				t = context.getString(R.string.activity_game_stats_created_hours, hours);
     		else
     			if (mins >  0)
     				t = context.getString(R.string.activity_game_stats_created_minutes, mins);
     			else
     				t = context.getString(R.string.activity_game_stats_created_just_now);
		((TextView)findViewById(R.id.textViewCreationDate)).setText(context.getString(R.string.activity_game_stats_created) + ": " + t);		
		
		/* Show number of panels left until the game ends. */
		int panelsLeft = 10 - game.getRound();
		((TextView)findViewById(R.id.textViewPanelsLeft))
			.setText( panelsLeft > 0 ? ("" + panelsLeft + " " + context.getString(R.string.activity_game_stats_panels_left, panelsLeft)) :
					  			 	   context.getString(R.string.activity_game_stats_game_finished) );				
	}

	/**
	 * Replaces any earlier listener; passing null turns notification off.
	 */
	public void setOnDeleteListener(DeleteListener listener) {
		deleteListener = listener;		
	}
	
	public void setOnSurrenderListener(SurrenderListener listener) {
		surrenderListener = listener;		
	}	

	public GameItemView(Context context) {
		this(context, null);
	}
	
	/**
	 * Every row loads the session itself, so a row sees the user as it was when the row was built.
	 */
	public GameItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		/* Initialize members. */
		this.context = context;
		this.game = null;
		
		/* Read current user. */
		databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase db = databaseHelper.getReadableDatabase();	
		user = PreferencesDao.findById(1, db);
		db.close();
		
		/* Create item from XML. */
		LayoutInflater	inflater;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view, so findViewById on this row reaches the layout's children.
		inflater.inflate(R.layout.layout_game, this);
		
		/* Set position of this item. */
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
																	 LayoutParams.MATCH_PARENT);
		// The one-pixel bottom margin leaves a thin gap between stacked rows.
		lp.setMargins(0, 0, 0, 1);
		this.setLayoutParams(lp);
		
		/* Load background. */
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_list));		  
		
		/* Make item clickable. */
		this.setClickable(true);
		// Long-clickable must be set for onLongClick to be delivered alongside the plain click.
		this.setLongClickable(true);
		this.setOnClickListener(this);
		this.setOnLongClickListener(this);	
	}
	
	/**
	 * Called with the row whose game was just deleted.
	 */
	public static interface DeleteListener {
		public void onDelete(View v);
	}
	
	/**
	 * Called with the row whose game was just surrendered and removed.
	 */
	public static interface SurrenderListener {
		public void onSurrender(View v);
	}	
}
