/*
 * Shows and edits the logged-in user's settings: account fields, avatar, sound and notification
 * toggles, support, rating, version, last sync and log-out. onCreate sets context, onCreateView
 * inflates rootView, and onViewCreated builds dbHelper before calling initPreferences, which needs
 * all three. initPreferences loads the session row, the user and the active panel count, then
 * binds each preference view and its listener. Toggles write the session row at once. Text and
 * avatar edits go to the network through UpdateUserTask or SaveUserTask, which store the user
 * locally on success, restore the fields on failure, or send the user to login when the token is
 * rejected.
 */
package app.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.pelrilix.obnonor.R;

import custompreferences.PreferenceButton;
import custompreferences.PreferenceCheckBox;
import custompreferences.PreferenceImage;
import custompreferences.PreferenceText;

import app.data.DatabaseHelper;
import app.data.InvalidTokenException;
import app.data.NetworkApi;
import app.data.PanelDao;
import app.data.PreferencesDao;
import app.data.Session;
import app.data.User;
import app.data.UserFriendDao;

import preference.OnValueChangedListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import menus.ActivityAccess;
import menus.ActivityMenu;
import menus.ActivityProfile;

/**
 * Settings screen for the logged-in user. The context, the host activity, is used for resources,
 * the database and activity launches, and it must be an ActivityMenu because sync, log out and
 * session expiry cast it to one.
 */
public class SettingsFragment extends SherlockFragment{
	
	/**
	 * Created in onViewCreated; initPreferences returns early while it is null, and each listener
	 * opens and closes its own database from it.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Preferences row with id 1; toggles and log-out change this object in memory and then write
	 * the whole row back with PreferencesDao.update.
	 */
	private Session session;
	/**
	 * Last user known to be saved; listeners compare edited values against it, the tasks replace
	 * it on success, and refreshValues copies it back into the text fields.
	 */
	private User user;
	/**
	 * Count of active panels, read once in initPreferences and shown only in the last-sync value.
	 */
	private int panelCount;
	private View rootView;
	
	//Preferences
	private PreferenceText emailPref;
	private PreferenceText fullNamePref;
	private PreferenceText userNamePref;
	private PreferenceText passwordPref;
	private PreferenceImage avatarPref;
	private PreferenceButton profilePref;
	private PreferenceCheckBox soundPref;
	private PreferenceCheckBox vibrationPref;
	private PreferenceCheckBox notificationsPref;
	private PreferenceCheckBox notificationSoundPref;
	private PreferenceCheckBox keepScreenOnPref;
	private PreferenceButton contactUsButton;
	private PreferenceButton rateUsButton;
	private PreferenceButton versionButton;
	private PreferenceButton lastSyncButton;
	private PreferenceButton logOutButton;
	
	/**
	 * Set by the constructor or by onCreate; the tasks' session-expiry branch and the last-sync
	 * and log-out buttons cast it to ActivityMenu.
	 */
	private Context context;
	/**
	 * Path from the MediaStore DATA column of the picked image; it is only checked for null before
	 * the bitmap is loaded.
	 */
	private String imagePath;
	
	public SettingsFragment(){
	}
	
	/**
	 * Any context passed here is replaced by getActivity() in onCreate.
	 */
	public SettingsFragment(Context context){
		this.context = context; 
	}
	
    /**
     * Two-step avatar flow: request code 1 is the code set on avatarPref in initPreferences, for
     * the picked image, and request code 2 is the result of the crop activity started below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { 
    	super.onActivityResult(requestCode, resultCode, data); 
  		
    	if (requestCode == 1){
    		
    		// A cancelled pick leaves the avatar unchanged.
    		if (resultCode != Activity.RESULT_OK) return;  
  	  		
  	  		Uri selectedImage = data.getData();  
  	   	    String[] filePathColumn = { MediaStore.Images.Media.DATA }; 
  	   	        
  	   	    // Resolves the picked content URI to a file path through the DATA column.
  	   	    Cursor cursor = context.getContentResolver().query( 
  	   	             selectedImage, filePathColumn, null, null, null); 

  	   	    // The query can return null; then nothing changes and no message is shown.
  	   	    if (cursor == null) return;
  	   	    
  	   	    cursor.moveToFirst(); 

  	   	    int columnIndex = cursor.getColumnIndex(filePathColumn[0]); 
  	   	    // Null when the provider has no file path for this URI, which leads to the error toast
  	   	    // in the else branch.
  	   	    imagePath = cursor.getString(columnIndex); 
  	   	    
  	   	    cursor.close(); 
  	   	    
  	   	    if (imagePath != null){
	   	    	try {
	   	    		// Loads the full image and scales it to 96x96 without keeping the aspect
	   	    		// ratio, so a 1920x1080 photo becomes a squashed 96x96 square. A load failure
	   	    		// is only logged and the crop is still attempted.
	   	    		Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImage);
					bitmap = Bitmap.createScaledBitmap(bitmap, 96, 96, true);
					avatarPref.setRequestResult(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
	  	   	    
	   	    	// Asks the package manager which activities handle this crop action; with none,
	   	    	// only the toast is shown.
	   	    	Intent cropIntent = new Intent("com.android.camera.action.CROP");  
	   	    				    	
				cropIntent.setType("image/*");  

				List<ResolveInfo> list = context.getPackageManager().queryIntentActivities( 
						cropIntent, 0); 

				int size = list.size();  

				if (size != 0) {  
					// The extras request a 1:1 crop of 96x96 returned inline as a bitmap. The copy
					// is pinned to the first matching activity, so no chooser appears, and its
					// result arrives as request code 2.
					cropIntent.setData(selectedImage);  
					cropIntent.putExtra("outputX", 96);  
					cropIntent.putExtra("outputY", 96);  
					cropIntent.putExtra("aspectX", 1);  
					cropIntent.putExtra("aspectY", 1);  
					cropIntent.putExtra("scale", true);  
					cropIntent.putExtra("return-data", true);  

					Intent i = new Intent(cropIntent);  
					ResolveInfo res = list.get(0); 
					i.setComponent(new ComponentName(res.activityInfo.packageName, 
							res.activityInfo.name)); 
					startActivityForResult(i, 2);  
				} else{
					 Toast.makeText(context, getResources().getString(R.string.fragment_settings_problem_loading_image), Toast.LENGTH_LONG).show();
				}
  	   	    } else {
  	   	    	Toast.makeText(context, getResources().getString(R.string.fragment_settings_problem_loading_image), Toast.LENGTH_LONG).show();
  	   	    }
  	   	} else if (requestCode == 2) {
        	// A cancelled crop returns no data; the avatar set in the first step stays.
        	if (data == null) return;
 
        	Bundle extras = data.getExtras();  
        	// With return-data set, the cropped bitmap comes in the "data" extra. It is scaled to
        	// 96x96 again in case the cropper did not honour outputX and outputY.
        	if (extras != null && extras.getParcelable("data") != null) { 
        		Bitmap bitmap = Bitmap.createScaledBitmap((Bitmap) extras.getParcelable("data"), 96, 96, true);
				avatarPref.setRequestResult(bitmap);
        	} 
 
        	// imagePath is the user's own picked photo, so the file is kept.
        	imagePath = "";
        
        } 
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The host activity, also when the system rebuilds this fragment after a rotation.
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_settings, container, false);
		
		return rootView;
	}
	
	@Override
	public void onViewCreated (View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		
		// Built here rather than in onCreate so that rootView already exists when initPreferences
		// runs.
		dbHelper = new DatabaseHelper(this.context);
		initPreferences();
	}
	
	/**
	 * Reads the session row, user and panel count, then binds every preference view. It must run
	 * after onCreateView because it looks up the views in rootView, and it needs dbHelper set.
	 */
	public void initPreferences(){
		
		if (dbHelper == null) return;
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		// The session is always row 1; the user is looked up by the id it stores.
		session = PreferencesDao.findById(1, db);
		user = UserFriendDao.findById(session.getUserId(), db);
		panelCount = PanelDao.countActivePanels(db);
		
		// The database is closed before binding; each listener opens a new one when it writes.
		db.close();
		
		emailPref = (PreferenceText) rootView.findViewById(R.id.preferenceTextEmail);
		emailPref.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailPref.setHeader(getString(R.string.fragment_settings_email));
		emailPref.setValue(user.getEmail());
		// The email is shown but cannot be edited.
		emailPref.setEnabled(false);
		
		fullNamePref = (PreferenceText) rootView.findViewById(R.id.preferenceTextFullName);
		fullNamePref.setInputType(InputType.TYPE_CLASS_TEXT);
		fullNamePref.setMaxLength(50);
		fullNamePref.setHeader(getString(R.string.fragment_settings_full_name));
		fullNamePref.setValue(user.getFullname());
		// Acts only when the text differs from the saved user, and sends a copy, so user keeps the
		// last saved value until the task succeeds.
		fullNamePref.setOnValueChangedListener(new OnValueChangedListener() {
			@Override
			public void onValueChanged(View view) {

				if (!((String) fullNamePref.getValue()).equals(user.getFullname())){
					User newUser = new User(user);
					newUser.setFullname((String) fullNamePref.getValue());
					new UpdateUserTask(context).execute(newUser);
				}
			}		
		});
		
		userNamePref = (PreferenceText) rootView.findViewById(R.id.preferenceTextUserName);
		userNamePref.setInputType(InputType.TYPE_CLASS_TEXT);
		userNamePref.setMaxLength(20);
		userNamePref.setHeader(getString(R.string.fragment_settings_user_name));
		userNamePref.setValue(user.getUsername());
		userNamePref.setOnValueChangedListener(new OnValueChangedListener() {
			@Override
			public void onValueChanged(View view) {

				if (!((String) userNamePref.getValue()).equals(user.getUsername())){
					User newUser = new User(user);
					newUser.setUsername((String) userNamePref.getValue());
					new UpdateUserTask(context).execute(newUser);
				}
			}
		});
		
		avatarPref = (PreferenceImage) rootView.findViewById(R.id.preferenceImageAvatar);
		avatarPref.setHeader(getString(R.string.fragment_settings_avatar));
		// The same Bitmap object is kept for comparison in the avatar listener below.
		avatarPref.setValue(user.getAvatar());
		avatarPref.setFragment(this);
		avatarPref.setRequestCode(1);
		// The bitmap set by onActivityResult is a new object, so it differs from the user's avatar
		// and a SaveUserTask uploads only the avatar.
		avatarPref.setOnValueChangedListener(new OnValueChangedListener() {
			
			@Override
			public void onValueChanged(View view) {

				if (avatarPref.getValue() != user.getAvatar()){
					User newUser = new User(user);
					newUser.setAvatar((Bitmap) avatarPref.getValue());
		 	    	new SaveUserTask(context).execute(newUser);
				}
			}
		});
		
		passwordPref = (PreferenceText) rootView.findViewById(R.id.preferenceTextPassword);
		passwordPref.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordPref.setHeader(getString(R.string.fragment_settings_password));
		passwordPref.setValue(user.getPassword());
		// Same pattern as the name fields: a changed password goes through UpdateUserTask with a
		// copy of the user.
		passwordPref.setOnValueChangedListener(new OnValueChangedListener() {
			
			@Override
			public void onValueChanged(View view) {
				
				if (!((String) passwordPref.getValue()).equals(user.getPassword())){
					User newUser = new User(user);
					newUser.setPassword((String) passwordPref.getValue());
					new UpdateUserTask(context).execute(newUser);
				}
			}
		});
		
		profilePref = (PreferenceButton) rootView.findViewById(R.id.preferenceButtonProfile);
		profilePref.setHeader(getString(R.string.fragment_settings_see_profile));
		profilePref.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActivityProfile.class);
		    	// The profile screen receives the session user's id under the "userId" extra.
		    	intent.putExtra("userId", session.getUserId());
		    	context.startActivity(intent);				
			}
		});
		
		soundPref = (PreferenceCheckBox) rootView.findViewById(R.id.preferenceCheckBoxSoundEnabled);
		soundPref.setValue(session.isSoundEnabled());
		soundPref.setHeader(getString(R.string.fragment_settings_sound_enabled));
		soundPref.setOnValueChangedListener(new OnValueChangedListener() {
			
			@Override
			public void onValueChanged(View view) {

				// Each toggle unboxes its value, compares it with the session, and on a change
				// writes the whole session row at once; no network call is made. The four toggles
				// below follow the same steps.
				if (!((Boolean) soundPref.getValue()).equals(session.isSoundEnabled())){
					session.setSoundEnabled((Boolean) soundPref.getValue());
					
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					
					PreferencesDao.update(session, db);
					
					db.close();
				}
			}
		});
		
		vibrationPref = (PreferenceCheckBox) rootView.findViewById(R.id.preferenceCheckBoxVibrationEnabled);
		vibrationPref.setValue(session.isVibrationEnabled());
		vibrationPref.setHeader(getString(R.string.fragment_settings_vibration_enabled));
		vibrationPref.setOnValueChangedListener(new OnValueChangedListener() {
			
			@Override
			public void onValueChanged(View view) {

				if (!((Boolean) vibrationPref.getValue()).equals(session.isVibrationEnabled())){
					session.setVibrationEnabled((Boolean) vibrationPref.getValue());
					
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					
					PreferencesDao.update(session, db);
					
					db.close();
				}
			}
		});
		
		notificationsPref = (PreferenceCheckBox) rootView.findViewById(R.id.preferenceCheckBoxNotificationsEnabled);
		notificationsPref.setValue(session.isNotificationsEnabled());
		notificationsPref.setHeader(getString(R.string.fragment_settings_notifications_enabled));
		notificationsPref.setOnValueChangedListener(new OnValueChangedListener() {
			
			@Override
			public void onValueChanged(View view) {
				if (!((Boolean) notificationsPref.getValue()).equals(session.isNotificationsEnabled())){
					session.setNotificationsEnabled((Boolean) notificationsPref.getValue());
					
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					
					PreferencesDao.update(session, db);
					
					db.close();
				}
			}
		});
		
		notificationSoundPref = (PreferenceCheckBox) rootView.findViewById(R.id.preferenceCheckBoxNotificationSoundEnabled);
		notificationSoundPref.setValue(session.isNotificationSoundEnabled());
		notificationSoundPref.setHeader(getString(R.string.fragment_settings_notificacion_sound_enabled));
		notificationSoundPref.setOnValueChangedListener(new OnValueChangedListener() {
			
			@Override
			public void onValueChanged(View view) {
				if (!((Boolean) notificationSoundPref.getValue()).equals(session.isNotificationSoundEnabled())){
					session.setNotificationSoundEnabled((Boolean) notificationSoundPref.getValue());
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					
					PreferencesDao.update(session, db);
					
					db.close();
				}
			}
		});
		
		keepScreenOnPref = (PreferenceCheckBox) rootView.findViewById(R.id.preferenceCheckBoxKeepScreenOnEnabled);
		keepScreenOnPref.setValue(session.isKeepScreenOn());
		keepScreenOnPref.setHeader(getString(R.string.fragment_settings_keep_screen_on));
		keepScreenOnPref.setOnValueChangedListener(new OnValueChangedListener() {
			
			@Override
			public void onValueChanged(View view) {
				if (!((Boolean) keepScreenOnPref.getValue()).equals(session.isKeepScreenOn())){
					session.setKeepScreenOn((Boolean) keepScreenOnPref.getValue());
					
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					
					PreferencesDao.update(session, db);
					
					db.close();
				}
			}
		});
		
		contactUsButton = (PreferenceButton) rootView.findViewById(R.id.preferenceButtonContactUs);
		contactUsButton.setHeader(getString(R.string.fragment_settings_contact_us));
		contactUsButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The mail body lists the device name and OS release, followed by the explanation
				// text. ACTION_SENDTO with a mailto URI limits the chooser to mail apps, and a
				// toast is shown when none exists.
				String appEmail = getString(R.string.app_email);
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				emailIntent.setData(Uri.parse("mailto:" + appEmail));
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.fragment_settings_support));
				String body = getString(R.string.fragment_settings_device) + ": " + Build.DEVICE;
				body += "\n" + getString(R.string.fragment_settings_osversion) + ": " + Build.VERSION.RELEASE;
				body += "\n\n" + getString(R.string.fragment_settings_explanation) + "\n";
				emailIntent.putExtra(Intent.EXTRA_TEXT, body);
				try {
					startActivity(Intent.createChooser(emailIntent, getString(R.string.fragment_settings_send_mail)));
				} catch (android.content.ActivityNotFoundException ex) {
					Toast.makeText(context, getString(R.string.fragment_settings_no_mail_service), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		rateUsButton = (PreferenceButton) rootView.findViewById(R.id.preferenceButtonRateUs);
		rateUsButton.setHeader(getString(R.string.fragment_settings_rate_us));
		rateUsButton.setOnClickListener(new OnClickListener() {
			
			// Returns false only when no activity can handle the intent.
			private boolean openIntent(Intent intent){
				try{
					startActivity(intent);
				} catch (android.content.ActivityNotFoundException ex) {
					return false;
				}
				
				return true;
			}
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Tries the store app's URI first, then the store's web page, and shows a toast
				// only if both fail.
				intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
				
				if (!openIntent(intent)){
					intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
					if (!openIntent(intent)){
						Toast.makeText(context, R.string.fragment_settings_install_market, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		versionButton = (PreferenceButton) rootView.findViewById(R.id.preferenceButtonVersion);
		versionButton.setHeader(getString(R.string.fragment_settings_version));
		try {
			// If the package lookup fails, the error is only logged and the version value stays
			// unset.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionButton.setValue(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		lastSyncButton = (PreferenceButton) rootView.findViewById(R.id.preferenceButtonLastSync);
		lastSyncButton.setHeader(getString(R.string.fragment_settings_last_sync));
		// The date is formatted as day/month/year in the default locale. A session date that falls
		// on the epoch day is shown with the "never" string instead. The panel count follows in
		// parentheses, for example "date (text for 3 panels)".
		SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		String date = dt.format(session.getSessionDate());
		if (date.equals("01/01/1970")) date = getString(R.string.fragment_settings_last_sync_never);
		lastSyncButton.setValue(date + " (" + getResources().getString(R.string.activity_new_game_panels_count, panelCount) + ")");
		// Sync is handed to ActivityMenu.updateBoards; this button's value is not refreshed here.
		lastSyncButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((ActivityMenu) context).updateBoards();
			}
		});
		
		logOutButton = (PreferenceButton) rootView.findViewById(R.id.preferenceButtonLogOut);
		logOutButton.setHeader(getString(R.string.fragment_settings_log_out));
		logOutButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Log-out clears the user id and persists the session before finishing the menu
				// activity and opening the access screen.
				session.setUserId(-1);
				
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				
				PreferencesDao.update(session, db);
				
				db.close();
				
				((ActivityMenu) context).finish();
				
				Intent intent = new Intent(context, ActivityAccess.class);
				startActivity(intent);
			}
		});
		
		// Si el usuari es el virtual ocultem settings que no necessita
		if (user.getId() == 6){
			// For user id 6 the account group and both notification rows are hidden. Their values
			// and listeners are still bound above.
			rootView.findViewById(R.id.linearLayoutAccountSettings).setVisibility(View.GONE);
			notificationsPref.setVisibility(View.GONE);
			notificationSoundPref.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rewrites the three editable text fields from user; the tasks call it after a failed update
	 * so the fields show the last saved values again. The avatar and email are not reset.
	 */
	public void refreshValues(){
		fullNamePref.setValue(user.getFullname());
		userNamePref.setValue(user.getUsername());
		passwordPref.setValue(user.getPassword());
	}
	
	/**
	 * Sends an edited user to the server off the UI thread. The constructor shows a progress
	 * dialog, so it must be created on the UI thread. onPostExecute stores the result locally, or
	 * restores the fields and reports the error.
	 */
	private class UpdateUserTask extends AsyncTask<User, Void, Boolean>{
		
		private Context context;
		private ProgressDialog progressDialog;
		private boolean networkError;
		private boolean sessionExpired;
		
		UpdateUserTask(Context context){
			this.context = context;
			// The dialog is indeterminate. It is made cancelable afterwards, so the user can
			// dismiss it while the task keeps running.
			this.progressDialog = ProgressDialog.show(context, "", context.getString(R.string.fragment_settings_updating_user), true, false);
			this.progressDialog.setCancelable(true);
			this.networkError = false;
			this.sessionExpired = false;
		}

		@Override
		protected Boolean doInBackground(User... users) {
			
			Boolean updated = false;
			
			// For session user id 6 the network is skipped and the update counts as done.
			if (session.getUserId() != 6){				
				try {
					// A rejected token sets sessionExpired and any other exception sets
					// networkError; both leave updated false. A plain false from the server sets
					// neither flag, which gives the generic error.
					updated = NetworkApi.updateUser(users[0], session.getAuthToken());
				}catch (InvalidTokenException e){
					this.sessionExpired = true;
				} catch (Exception e) {
					this.networkError = true;
				}
			} else {
				updated = true;
			}
			
			// Runs on the background thread; user becomes a copy of the sent user only on success.
			if (updated) user = new User(users[0]);
			
			return updated;
		}
		
		 @Override
		 protected void onPostExecute(Boolean result) {
			 	// Exceptions from dismiss are ignored so the result handling below still runs.
			 	if(progressDialog.isShowing()){
			 		try{
			 			progressDialog.dismiss();
			 		}catch(Exception e){
			 			
			 		}
			 	}
			 	
			 	SQLiteDatabase db;
				int stringId;
				
				// Failures are checked in order: network error, then expired session, then the
				// generic error.
				if (!result){
					refreshValues();
					
					if (this.networkError){
						stringId = R.string.app_network_error;
					} else if (this.sessionExpired){
						// Si la sesión ha expirado iniciamos la actividad con el login
						session.setUserId(-1);
						// An expired session is handled like log-out, but the login screen gets
						// "expired" set to true, and the method returns before any toast is shown.
						db = dbHelper.getWritableDatabase();
						PreferencesDao.update(session, db);
						db.close();
		    			
						((ActivityMenu) SettingsFragment.this.context).finish();
						
		    			Intent intent = new Intent(SettingsFragment.this.context, ActivityAccess.class);
		    			intent.putExtra("expired", true);
		    			startActivity(intent);
		    			
		    			return;
					} else {
						stringId = R.string.fragment_settings_updating_user_error;
					}
				} else {
					db = dbHelper.getWritableDatabase();
					
					// On success the toast reports whether the local write succeeded, not the
					// server call.
					if (UserFriendDao.update(user, db)){
						stringId = R.string.fragment_settings_user_updated;
					} else {
						stringId = R.string.fragment_settings_updating_user_error;
					}
					
					db.close();
				}
				
				Toast.makeText(context, stringId, Toast.LENGTH_LONG).show();
		 }
	}
	
	/**
	 * Same flow as UpdateUserTask, but it sends only the user's id and avatar to the server
	 * through updateAvatar.
	 */
	private class SaveUserTask extends AsyncTask<User, Void, Boolean>{
		
		private Context context;
		private ProgressDialog progressDialog;
		private boolean networkError;
		private boolean sessionExpired;
		
		SaveUserTask(Context context){
			this.context = context;
			this.progressDialog = ProgressDialog.show(context, "", context.getString(R.string.fragment_settings_updating_user), true, false);
			this.progressDialog.setCancelable(true);
			this.networkError = false;
			this.sessionExpired = false;
		}

		@Override
		protected Boolean doInBackground(User... users) {
			
			Boolean updated = false;
			
			// Session user id 6 again skips the upload and counts as success.
			if (session.getUserId() != 6){				
				try {
					// A rejected token sets sessionExpired, any other exception sets networkError,
					// and a plain false sets neither, which gives the generic error.
					updated = NetworkApi.updateAvatar(users[0].getId(), users[0].getAvatar(), session.getAuthToken());
				}catch (InvalidTokenException e){
					this.sessionExpired = true;
				} catch (Exception e) {
					this.networkError = true;
				}
			} else {
				updated = true;
			}
			
			// On success the whole copy, including the new avatar, becomes user and is written
			// locally in onPostExecute.
			if (updated) user = new User(users[0]);
			
			return updated;
		}
		
		 @Override
		 protected void onPostExecute(Boolean result) {
			 	if(progressDialog.isShowing()){
			 		try{
			 			progressDialog.dismiss();
			 		}catch(Exception e){
			 			
			 		}
			 	}
			 	
			 	SQLiteDatabase db;
				int stringId;
				
				if (!result){
					// After a failed upload only the text fields are reset; avatarPref keeps
					// showing the new image.
					refreshValues();
					
					if (this.networkError){
						stringId = R.string.app_network_error;
					} else if (this.sessionExpired){
						// Si la sesión ha expirado iniciamos la actividad con el login
						session.setUserId(-1);
						// On an expired token the user id is cleared and saved before the menu
						// activity finishes and the login screen opens with "expired" set.
						db = dbHelper.getWritableDatabase();
						PreferencesDao.update(session, db);
						db.close();
		    			
						((ActivityMenu) SettingsFragment.this.context).finish();
						
		    			Intent intent = new Intent(SettingsFragment.this.context, ActivityAccess.class);
		    			intent.putExtra("expired", true);
		    			startActivity(intent);
		    			
		    			return;
					} else {
						stringId = R.string.fragment_settings_updating_user_error;
					}
				} else {
					db = dbHelper.getWritableDatabase();
					
					// The toast reflects the result of the local database update of the user row.
					if (UserFriendDao.update(user, db)){
						stringId = R.string.fragment_settings_user_updated;
					} else {
						stringId = R.string.fragment_settings_updating_user_error;
					}
					
					db.close();
				}
				
				Toast.makeText(context, stringId, Toast.LENGTH_LONG).show();
		 }
	}
}
