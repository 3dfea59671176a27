/*
 * Lets the user pick the puzzle language and which played packages of that language are enabled.
 * All played packages are listed with their active panel counts, but only those of the spinner's
 * language stay visible. Choosing a language stores it in the session, hides and unchecks the
 * other languages' packs, and checks all packs of the new language when none was checked. The
 * select-all box applies to the visible language and writes through PackageDao.updateStarred. The
 * starting language is picked as in ActivityNewGame: the session code, else "en", else the first.
 */
package menus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelrilix.obnonor.R;

import app.listitems.PackageItemView;
import app.listitems.PlayerView;

import app.game.LanguageManager;
import app.game.WordState;

import app.data.DatabaseHelper;
import app.data.PackageDao;
import app.data.PanelDao;
import app.data.PreferencesDao;
import app.data.PuzzlePack;
import app.data.Session;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * LanguageAdapter inflates a new view on each call instead of reusing convertView, which this lint
 * suppression covers.
 */
@SuppressLint("ViewHolder")
public class ActivityPackages extends SherlockActivity implements AdapterView.OnItemSelectedListener {

	private Session currentUser;
	private CheckBox selectAllCheckBox;
	private Spinner languageSpinner;
	private DatabaseHelper dbHelper;
	/**
	 * One PackageItemView per played package, in database order; views for every language are kept
	 * and only shown or hidden.
	 */
	private ArrayList packageViews;
	/**
	 * languageNames, languageCodes and languageFlags share indexes with the spinner positions.
	 */
	private ArrayList languageNames;
	private ArrayList languageCodes;
	private ArrayList languageFlags;
	public PlayerView playerView = null;
	
	/**
	 * position indexes languageCodes, so it must be a valid spinner position.
	 */
	public void selectLanguage(int position) {
		String deviceLangCode = (String)languageCodes.get(position);
		
		
		int selectedPackages = 0;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		for (Iterator it = packageViews.iterator(); it.hasNext();) {
			PackageItemView pv = (PackageItemView)it.next();
			if (pv.getPackage().getLanguage().equals(deviceLangCode)) {
				pv.setVisibility(View.VISIBLE);
				if (pv.isPackageChecked()) {
					selectedPackages++;
				}
			}
			else {
				pv.setVisibility(View.GONE);
				// Hidden packs are unchecked, so switching language leaves only the new language's
				// packs selected on screen.
				pv.setChecked(false);
			}
		}
		db.close();
		
		// The chosen code is saved in the session at once, which ActivityNewGame.selectLanguage
		// reads on its next start.
		currentUser.setLanguageCode(deviceLangCode);
		db = dbHelper.getWritableDatabase();
		PreferencesDao.update(currentUser, db);
		PackageDao.updateStarred(false, true, deviceLangCode, db);
		// With no checked pack in this language, every pack of it is checked and stored, so the
		// language starts with a selection when it has any packs.
		if (selectedPackages == 0) {
			/* Select all packages */
			for (Iterator it = packageViews.iterator(); it.hasNext();) {
				PackageItemView pv = (PackageItemView)it.next();
				if (pv.getPackage().getLanguage().equals(deviceLangCode)) {
					pv.setChecked(true);
				}
			}
			PackageDao.updateStarred(true, false, deviceLangCode, db);
		}
		db.close();

		selectAllCheckBox = (CheckBox)findViewById(R.id.chekBoxSelectDeselectAll);
		// The select-all box ends checked after every language change.
		selectAllCheckBox.setChecked(true);
	}
	
	public void goBack(View view) {
		finish();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packages);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);	
		actionBar.setTitle(R.string.activity_packages_header);
		packageViews = new ArrayList();
		
		// get packages form DB
		dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		currentUser = PreferencesDao.findById(1, db);
		ArrayList items = PackageDao.getPlayedPackages(db);
  		ArrayList langs = LanguageManager.getInstance().getAvailableLanguages(db);

		for (Iterator it = items.iterator(); it.hasNext();) {
			PuzzlePack pack = (PuzzlePack)it.next();
			PackageItemView pv = new PackageItemView(this);
			pv.setPackage(pack);
			int panelCount = PanelDao.countActivePanelsInPackage(pack.getId(), db);
			pv.setCount(panelCount);
			pv.setOnCheckChangeListener(new PackageItemView.CheckChangeListener() {
				@Override
				public void onCheckChanged(View view) {
					// The box reflects whether any pack of the current language is checked, not
					// all. E.g. one of three checked leaves it checked.
					String deviceLangCode = (String)languageCodes.get(languageSpinner.getSelectedItemPosition());
					boolean selectAllChecked = false;
					for (int i = 0; i < packageViews.size() && !selectAllChecked; i++) {
						PackageItemView pv = (PackageItemView)packageViews.get(i);
						if (pv.getPackage().getLanguage().equals(deviceLangCode)) {
							if (pv.isPackageChecked()) {
								selectAllChecked = true;
							}
						}
					}
					selectAllCheckBox = (CheckBox)findViewById(R.id.chekBoxSelectDeselectAll);
					selectAllCheckBox.setChecked(selectAllChecked);
				}
			});
			packageViews.add(pv);
		}
		db.close();
		
		LinearLayout packagesList = (LinearLayout)findViewById(R.id.linearLayoutPackagesList);
		for (Iterator it = packageViews.iterator(); it.hasNext();) {
			PackageItemView pv = (PackageItemView)it.next();
			packagesList.addView(pv);
		}
		
		languageNames = new ArrayList();
		languageCodes = new ArrayList();
		languageFlags = new ArrayList();
		for (Iterator it = langs.iterator(); it.hasNext();) {
			WordState ls = (WordState)it.next();
			languageNames.add(ls.getName());
			languageCodes.add(ls.getCode());
			languageFlags.add(ls.getFlag());
		}
		// The spinner holds the codes, but LanguageAdapter draws names and flags by position from
		// the parallel lists.
		String[] languagesArray = new String[languageCodes.size()];
		languagesArray = (String[])languageCodes.toArray(languagesArray);
		languageSpinner = (Spinner)findViewById(R.id.spinnerLanguages);
		ArrayAdapter adapter = new LanguageAdapter(this, android.R.layout.simple_spinner_item, languagesArray);
		languageSpinner.setAdapter(adapter);
		languageSpinner.setOnItemSelectedListener(this);
		
		selectAllCheckBox = (CheckBox)findViewById(R.id.chekBoxSelectDeselectAll);
		selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox selectAll = (CheckBox)v;
	    		// The box's new state is applied to the selected language's packs only, and then
	    		// stored for that language.
	    		String packageLangCode = (String)languageCodes.get(languageSpinner.getSelectedItemPosition());
				/* Apply the select-all state to the packages of the selected language */
				for (Iterator it = packageViews.iterator(); it.hasNext();) {
					PackageItemView pv = (PackageItemView)it.next();
					if (pv.getPackage().getLanguage().equals(packageLangCode)) {
						pv.setChecked(selectAll.isChecked());
					}
				}

				SQLiteDatabase db = dbHelper.getWritableDatabase();
				PackageDao.updateStarred(selectAll.isChecked(), false, packageLangCode, db);
				db.close();			
			}
		});
		
		// update checks according the game language
		String deviceLang = currentUser.getLanguageCode();
		boolean found = false;
		int deviceLanguageIndex = -1;
		int enIndex = -1;
        // Same rule as ActivityNewGame.selectLanguage: first exact match wins, then an earlier
        // "en", then index 0.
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
        
		languageSpinner.setSelection(deviceLanguageIndex);
		// Called directly so the packs are filtered and checked as soon as the screen is built.
		selectLanguage(deviceLanguageIndex);
	}

	public boolean onOptionsItemSelected (MenuItem item){
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
		selectLanguage(position);
	}
	
	protected void onResume() {
		super.onResume();
		
	}
	
	/**
	 * The closed spinner shows only the flag, since the label is hidden; the drop-down shows name
	 * and flag. Both read the parallel lists by position.
	 */
	class LanguageAdapter extends ArrayAdapter {
		
		public LanguageAdapter(Context context, int resId, String[] languages) {
			super(context, resId, languages);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.layout_flag_slim, parent, false);
			
			TextView label = (TextView)view.findViewById(R.id.textViewLanguageName);
			label.setText((CharSequence)languageNames.get(position));
			label.setVisibility(View.GONE);
			ImageView img = (ImageView)view.findViewById(R.id.imageViewLanguageFlag);
			img.setImageResource((Integer)languageFlags.get(position));
			
			return view;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.layout_flag, parent, false);
			
			TextView label = (TextView)view.findViewById(R.id.textViewLanguageName);
			label.setText((CharSequence)languageNames.get(position));
			ImageView img = (ImageView)view.findViewById(R.id.imageViewLanguageFlag);
			img.setImageResource((Integer)languageFlags.get(position));
			
			return view;
		}
	}
}
