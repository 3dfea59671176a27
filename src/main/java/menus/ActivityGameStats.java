/*
 * Loads one game by the local id passed in the intent and shows its stats as read-only preference
 * rows: how long ago it started, panels played, panels left out of ten, and the current player or
 * the winner. It then passes the same game to the score and panel layouts to draw. If no id is
 * passed, a fresh Game is used instead.
 */
package menus;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelrilix.obnonor.R;

import custompreferences.PreferenceText;

import app.data.DatabaseHelper;
import app.data.Game;
import app.data.GameDao;
import app.data.PlayerSlot;

import java.util.Date;

import layouts.LayoutStatsPanels;
import layouts.LayoutStatsScore;

public class ActivityGameStats extends SherlockActivity {
	private DatabaseHelper dbHelper;
	private Game game;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_game_stats);
		// A missing extra yields -1, which skips the database lookup below so the blank Game from
		// the constructor is shown.
		int gameLocalId = getIntent().getIntExtra("gameId", -1);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.activity_game_stats_header);
	
		game = new Game();
		
		dbHelper = new DatabaseHelper(this);
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (gameLocalId != -1) {
			game = GameDao.getGameByLocalId(gameLocalId, db);
		}
		// The game is fully loaded by this point, so the database can be closed before any view is
		// filled.
		db.close();
		
		PreferenceText preference = (PreferenceText) findViewById(R.id.preferenceCreationDate);
		preference.setEnabled(false);
		preference.setHeader(getString(R.string.activity_game_stats_created));
		
		// Elapsed milliseconds since the game started, held as a float so the divisions below keep
		// fractions before flooring.
		float diff = (new Date().getTime() - game.getStartDate().getTime());
		
		// Each unit is a total, not a remainder, and the first non-zero one wins: 90 minutes is
		// 5,400,000 ms, giving days 0, hours 1 and mins 90, so "1 hour" is shown.
		int days = (int) Math.floor(diff / (1000 * 60 * 60 * 24));
		int hours = (int) Math.floor(diff / (1000 * 60 * 60));
		int mins = (int) Math.floor(diff / (1000 * 60));

		String created;
		if (days > 0)
			created = getString(R.string.activity_game_stats_created_days, days);
		else if (hours > 0)
			created = getString(R.string.activity_game_stats_created_hours, hours);
		else if (mins > 0)
			created = getString(R.string.activity_game_stats_created_minutes, mins);
		else
			created = getString(R.string.activity_game_stats_created_just_now);

		preference.setValue(created);

		int played = game.getRound();
		preference = (PreferenceText) findViewById(R.id.preferencePanelsPlayed);
		preference.setEnabled(false);
		preference.setHeader(getString(R.string.activity_game_stats_panels_played));
		preference.setValue(String.valueOf(played));

		// A game has ten panels, so round 10 or more leaves nothing and shows the finished text
		// instead of a number.
		int remain = 10 - game.getRound();
		preference = (PreferenceText) findViewById(R.id.preferencePanelsLeft);
		preference.setEnabled(false);
		preference.setHeader(getString(R.string.activity_game_stats_panels_left));
		preference.setValue(remain > 0 ? String.valueOf(remain) : getString(R.string.activity_game_stats_game_finished));

		preference = (PreferenceText) findViewById(R.id.preferenceCurrentPlayer);
		preference.setEnabled(false);

		PlayerSlot player = null;
		String value;
		// Below round 10 the game is still running and has a current player; otherwise the winner
		// is looked up.
		if (game.getRound() < 10) {
			preference.setHeader(getString(R.string.activity_game_stats_current_player));
			player = game.getCurrentPlayer();
			value = player.getName();
		}
		else {
			preference.setHeader(getString(R.string.activity_game_stats_winner_player));
			player = game.findWinner();
			// findWinner returns null for a tie, which is shown as a draw.
			value = (player != null ? player.getName() : getString(R.string.activity_game_stats_draw_game));
		}
		preference.setValue(value);

		((LayoutStatsScore)findViewById(R.id.layoutStatsScore)).updateScores(game);
		((LayoutStatsPanels)findViewById(R.id.layoutStatsPanels)).updatePanels(game);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The action bar's up arrow just closes this screen.
			case android.R.id.home:
				finish();
	    			return true;
		    default:
		    		return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
