package obnonor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.pelrilix.obnonor.R;

import app.cards.AdvertisementWedge;
import app.cards.BankruptThousandWedge;
import app.cards.BankruptWedge;
import app.cards.BankruptWildcardWedge;
import app.cards.DoubleHalfWedge;
import app.cards.DoubleLetterWedge;
import app.cards.DoubleWedge;
import app.cards.HalfWedge;
import app.cards.JackpotWedge;
import app.cards.LoseTurnWedge;
import app.cards.MoneyWedge;
import app.cards.QuestionMarkWedge;
import app.cards.WildcardWedge;

import app.data.DatabaseHelper;
import app.data.Game;
import app.data.GameDao;
import app.data.PreferencesDao;
import app.data.Session;

import app.game.Fonts;
import app.game.GameScreen;
import app.game.IdleState;
import app.game.ImageCache;
import app.game.LanguageManager;

import camera.Camera;
import core.Scene;

import daemon.Daemon;

import engine.Engine;
import engine.GameActivity;

import gamestate.ConsonantState;

import options.EngineOptions;
import options.RatioResolutionPolicy;
import options.ScreenOrientation;

/**
 * Class responsible for displaying gameplay screen, accepting user input and managing scene which accepted parameters.
 * 
 */
public class ActivityGame extends GameActivity {

	/**Screen width*/
	public int screenWidth = 640;
	/**Height of the game view*/
	public int screenHeight = 910;
	
	/**Game view used as reference*/
	private Camera gameView;
	
	/**Scene which gameplay is run**/
	private GameScreen gameController;
	
	/**
	 * Settings row 1, loaded in onCreateEngineOptions(), and read by onCreateScene() and onResume().
	 */
	public Session gameSettings;
	
	/**Application database helper*/
	private DatabaseHelper databaseHelper;
	
	/**
	 * Assigned only in onCreateEngine(), so dismissLoading() needs onCreateEngine() to have run first.
	 */
	private ProgressDialog loadingDialog;
	
	/**Last created instance*/
	private static ActivityGame instance;
	
	/**Game height in pixels*/
	public int gameHeight = 910;
	
	/**Screen height below which the full display height is used*/
	public int smallScreenHeight = 480;
	
	/**
	 * Returns null until onCreateEngineOptions() has run on some instance.
	 */
	public static ActivityGame getInstance(){
		return ActivityGame.instance;
	}
	
	public ImageCache imageCache;
	public Fonts fonts;
	public LanguageManager languageManager;
	
	
	/**
	 * @return layout id of this activity
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_game;
	}
	
	/**
	 * @return id of the render surface view inside the layout
	 */
	@Override
	protected int getRenderSurfaceViewId() {
		return R.id.rendersurfaceview1;
	}
	
	/**
	 * Creates the shared helpers.
	 * 
	 */
	@Override
	protected void onCreateResources() {
		imageCache = new ImageCache();
		fonts = new Fonts();
		languageManager = new LanguageManager();
	
	}

	/**
	 * Creates the game scene. When a game id is passed in the intent,
	 * that game is restored from the database.
	 *
	 */
	@Override
	protected Scene onCreateScene() {
		
		// -1 means the intent carried no game to restore.
		int gameId = getIntent().getIntExtra("gameId", -1);
		
		GameScreen scene = new GameScreen();
		// gameSettings is assigned only in onCreateEngineOptions(), so it must run before this method.
		scene.setUserId(gameSettings.getUserId());
		
		if (gameId != -1) {
		
			//restart case
			SQLiteDatabase db = new DatabaseHelper(this).getReadableDatabase();
			
			Game game = GameDao.getGameByLocalId(gameId, db);
			// The database is closed right after the single read, so the restore below does not
			// touch it.
			db.close();
			
			// The scene is started with the stored panel ids before its state is restored.
			scene.startGame(new IdleState(), new IdleState(), new IdleState(), game.getPanelsIds());
			scene.restoreGame(game);
			
			//start background daemon in fast mode
			Intent intent = new Intent(this, Daemon.class);
			intent.putExtra("fastMode", true);
			// The daemon receives the scene's game id, not the local gameId read above.
			intent.putExtra("gameId", scene.getGameId());
			this.startService(intent);
		}
		
		gameController = scene;
	    return scene;
	}
	
	/**
	 * Method finishes the activity
	 */
	public void finishGame() {
		getEngine().stop();
		finish();
	}
	
	/**
	 * Hides progress dialog after scene is loaded
	 * 
	 */
	public void dismissLoading() {
		loadingDialog.dismiss();
	}
	
	/**
	 * Reads the status bar height from the system resources.
	 * @return status bar height value as Integer
	 */
	public int getStatusBarHeight() {
		int result = 0;
		// getIdentifier returns 0 when the resource is missing, so the result stays 0 in that
		// case.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	/**
	 * Shows the advertisement won on the wheel. No ad is served here, so the turn
	 * goes on at once with a consonant guess.
	 */
	public void showAdvertisement() {
		postGameStartEvent();
	}
	
	public void postGameStartEvent() {
		 // The state change always runs on the UI thread, whichever thread calls this.
		 runOnUiThread(new Runnable() {
			 public void run() {
				 gameController.getSceneState().setState(new ConsonantState());
			 }
		 });
	}
	
	/**
	 * Builds the engine configuration from the screen size.
	 */
	@Override
	public EngineOptions onCreateEngineOptions() {
		Display display = getWindowManager().getDefaultDisplay();
		boolean fullscreen = false;
		
		//used to refresh screen parameters
		screenWidth = display.getWidth();
		// The 640 by 910 defaults are replaced here by the real display size.
		screenHeight = display.getHeight();
		gameHeight = screenHeight;
		
		//small screens use the full display height
		if (screenHeight < smallScreenHeight)
			fullscreen = true;
		
		// Above 480 pixels, the status bar height and the AdSize.BANNER height are both subtracted.
		// For example, an 800-pixel display with a 48-pixel status bar and a value of 100 gives
		// 652. gameHeight always ends equal to screenHeight.
		if (!fullscreen) {
		  screenHeight = screenHeight - getStatusBarHeight();
		  gameHeight = screenHeight;
		  // Same value used for the ad banner height in onCreate, so the two stay in step.
		  screenHeight = screenHeight-AdSize.BANNER.getHeightInPixels(this);
		  gameHeight = screenHeight;
		}
		
		// Set before the scene exists, so GameScreen code can reach the activity through
		// getInstance().
		instance = this;
		
		SQLiteDatabase db = (databaseHelper = new DatabaseHelper(this)).getReadableDatabase();
		gameSettings = PreferencesDao.findById(1, db);
		
		db.close();
		
		gameView = new Camera(0, 0, screenWidth, screenHeight);
		
		// Android requires this before the window gets content, so it must stay ahead of that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		EngineOptions config = new EngineOptions(fullscreen, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(screenWidth, screenHeight), gameView);
		config.getAudioOptions().setNeedsSound(true);
		config.getAudioOptions().setNeedsMusic(true);
		config.d().c(true);
				
		return config;
	}
	
	/**
	 * Method overriden to show 'Loading' dialog.
	 */
	@Override
	public Engine onCreateEngine(EngineOptions options) {
		// The dialog is shown before super.onCreateEngine() runs, and it stays up until dismissLoading() is
		// called.
		loadingDialog = ProgressDialog.show(this, "", getResources().getString(R.string.app_loading));
	    return super.onCreateEngine(options);
	}
	
	/**
	 * Sets the value to 0 when the game is paused and tells the Daemon to leave fast mode.
	 */
	@Override
	public void onPauseGame() {
		super.onPauseGame();
		// Leaving the game tells the daemon to quit fast mode with game id -1. onDestroy sends the
		// same intent.
		this.getSoundManager().setMasterVolume(0);
		Intent intent = new Intent(this, Daemon.class);
		intent.putExtra("fastMode", false);
		intent.putExtra("gameId", -1);
		this.startService(intent);
		
	}
	
	/**
	 * Sets the value back to 1 when the game is resumed and tells the Daemon to run in fast mode
	 * for the current game.
	 */
	@Override
	public void onResumeGame() {
		super.onResumeGame();
		this.getSoundManager().setMasterVolume(1);
		
		Intent intent = new Intent(this, Daemon.class);
		intent.putExtra("fastMode", true);
		// Resuming puts the daemon back in fast mode for the current scene's game id.
		intent.putExtra("gameId", this.gameController.getGameId());
		this.startService(intent);
	}
	
	/**
	 * Method overriden for managing back button behavior.
	 */
	@Override
	public void onBackPressed() {
		
		// getEngine().stop() runs on every path, and getEngine().start() follows on every path. For state 8, it only
		// runs once a dialog button is pressed.
		getEngine().stop();
		
		// Unless the current player has type 1, the exit request is raised at once. For type 1,
		// scene state ids 6 and 7 cancel instead, and 8 asks first.
		if (gameController.getCurrentPlayer().getType() != 1) {
			getEngine().start();
			gameController.exitRequested = true;
		} else {
			int status = gameController.getSceneState().getCurrentState().getId();
			if ((status == 7) || (status == 6)) {
				getEngine().start();
				gameController.cancelRequested = true;
			} else if (status == 8) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
				    	AlertDialog.Builder builder = new AlertDialog.Builder(ActivityGame.this);
				    	// The dialog cannot be cancelled, so only its buttons close it. Only "yes"
				    	// raises exitRequested.
				    	builder
				    	   .setMessage(getResources().getString(R.string.activity_game_leave_game_long))
				    	   .setCancelable(false)
				    	   .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				    		   public void onClick(DialogInterface dialog, int id) {
				    			   getEngine().start();
				    			   dialog.cancel();
				    		   }
				    	   })
				    	   .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				    		   public void onClick(DialogInterface dialog, int id) {
				    			   getEngine().start();
				    			   gameController.exitRequested = true;
			    			   }
				    	   });
				    	AlertDialog alert = builder.create();
				    	alert.show();
					}
					
				});
			} else {
				getEngine().start();
				gameController.exitRequested = true;
			}
		}
	}

	/**
	 * Initialises mobile ads, loads the banner and sizes it to the screen width.
	 * 
	 * @param savedInstanceState bundle containing current instance state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
        // The initialisation result is ignored.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
        ViewGroup.LayoutParams params = mAdView.getLayoutParams();
        params.width = this.getWindowManager().getDefaultDisplay().getWidth();
        // The banner height matches the amount subtracted from the game height in onCreateEngineOptions().
        params.height = AdSize.BANNER.getHeightInPixels(this);
        mAdView.setLayoutParams(params);
	}

	/**
	 * No options menu is inflated.
	 * 
	 * @return always true
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	protected void onDestroy() {
				
		Intent intent = new Intent(this, Daemon.class);
		intent.putExtra("fastMode", false);
		intent.putExtra("gameId", -1);
		this.startService(intent);
        
		super.onDestroy();
	}

	/**
	 * Volume keys raise the matching request flags on the game scene.
	 * 
	 * @return boolean value if management of action is successful
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				GameScreen.getInstance().resetRequested = true;
			} else {
				GameScreen.getInstance().refreshRequested = true;
			}
	    }        
		// Events still pass to super, so volume keys are not consumed here.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Method overriden to pass new intent to game activity.
	 * 
	 * @param intent object holding game parameters
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// The current activity is replaced so the new intent goes through the full creation path,
		// including the gameId read in onCreateScene().
		finish();
	    startActivity(intent);
	}
	
	/**
	 * Handles menu items by raising request flags on the game scene.
	 * 
	 * @return boolean value if management of the game is successful
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menuShowSolution:
				GameScreen.getInstance().hintRequested = true;
				return true;
			case R.id.menuChangePanel:
				GameScreen.getInstance().turnEndRequested = true;
				return true;
			case R.id.menuChangePlayer:
				GameScreen.getInstance().nextPlayerRequested = true;
				return true;
			case R.id.menuPowerBar:
				GameScreen.getInstance().rotationToggleRequested = true;
				return true;
			case R.id.menuChangeWedgeAdvertisement:
				// Each wedge item sets the prize before raising bonusRequested, so the new prize
				// is in place once the flag is up.
				GameScreen.getInstance().setPrize(new AdvertisementWedge());
				GameScreen.getInstance().bonusRequested = true;
				return true;
			case R.id.menuChangeWedgeBankrupt:
				GameScreen.getInstance().setPrize(new BankruptWedge());
				GameScreen.getInstance().bonusRequested = true;
				return true;
			case R.id.menuChangeWedgeBankrupt1000Bankrupt:
				GameScreen.getInstance().setPrize(new BankruptThousandWedge());
				GameScreen.getInstance().bonusRequested = true;
				return true;
			case R.id.menuChangeWedgeBankruptWildCard:
				GameScreen.getInstance().setPrize(new BankruptWildcardWedge());
				GameScreen.getInstance().bonusRequested = true;
				return true;
			case R.id.menuChangeWedgeDouble:
				GameScreen.getInstance().setPrize(new DoubleWedge());
				GameScreen.getInstance().bonusRequested = true;
				return true;
			case R.id.menuChangeWedgeDoubleHalf:
				GameScreen.getInstance().setPrize(new DoubleHalfWedge());
				GameScreen.getInstance().bonusRequested = true;
				return true;
			case R.id.menuChangeWedgeDoubleLetter:
				GameScreen.getInstance().setPrize(new DoubleLetterWedge());
				GameScreen.getInstance().bonusRequested = true;
				return true;
			case R.id.menuChangeWedgeHalf:
				GameScreen.getInstance().setPrize(new HalfWedge());
				GameScreen.getInstance().bonusRequested = true;
				return true;
			case R.id.menuChangeWedgeJackpot:
				GameScreen.getInstance().setPrize(new JackpotWedge());
				GameScreen.getInstance().bonusRequested = true;
				return true;
			case R.id.menuChangeWedgeLoseTurn:
				GameScreen.getInstance().setPrize(new LoseTurnWedge());
				GameScreen.getInstance().bonusRequested = true;
				return true;
			case R.id.menuChangeWedgeMoney:
				GameScreen.getInstance().setPrize(new MoneyWedge(75));
				GameScreen.getInstance().bonusRequested = true;
				return true;
			case R.id.menuChangeWedgeQuestionMark:
				GameScreen.getInstance().setPrize(new QuestionMarkWedge());
				GameScreen.getInstance().bonusRequested = true;
				return true;
			case R.id.menuChangeWedgeWildCard:
				GameScreen.getInstance().setPrize(new WildcardWedge());
				GameScreen.getInstance().bonusRequested = true;
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Implementation of Activity.onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The keep-screen-on flag is cleared only for users who are not logged in. Otherwise it is
		// left as it is.
		if (!gameSettings.isKeepScreenOn()) 
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
	}

}
