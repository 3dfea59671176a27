/*
 * Shows one puzzle package as a list row with its language flag, name, panel count and a check box
 * for whether it is enabled. setPackage must run before any tap, because the tap handler flips the
 * box, copies the new state into pack, saves pack to the database and then calls the optional
 * CheckChangeListener. The check box itself is not clickable, so a tap on the row is the only way
 * the user changes it.
 */
package app.listitems;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrilix.obnonor.R;

import app.data.DatabaseHelper;
import app.data.PackageDao;
import app.game.LanguageManager;

public class PackageItemView extends LinearLayout {

	public static interface CheckChangeListener {
		public void onCheckChanged (View v);
	}

	private DatabaseHelper databaseHelper;	
	private app.data.PuzzlePack pack;
	private CheckChangeListener checkChangeListener;
	
	/**
	 * Read from the check box, not from pack; the two agree after setChecked or a tap.
	 */
	public boolean isPackageChecked() {
		return ((CheckBox) findViewById(R.id.checkBoxPackage)).isChecked();
	}		
	
	public CheckChangeListener getOnCheckChangeListener() {
		return checkChangeListener;
	}	
	
	public app.data.PuzzlePack getPackage() {
		return pack;
	}

	public PackageItemView(Context context) {
		this(context, null);
	}
	
	/**
	 * Updates model and check box together but neither saves nor notifies; only a row tap does
	 * both.
	 */
	public void setChecked(boolean state) {
		pack.setEnabled(state);
		
		((CheckBox)findViewById(R.id.checkBoxPackage)).setChecked(state);
	}	
		
	public void setCount(int count) {
		((TextView)findViewById(R.id.textViewPanelsCount)).setText("" + count);		
	}
	
	public void setOnCheckChangeListener (CheckChangeListener listener) {
		checkChangeListener = listener;
	}		
	
	/**
	 * Shows the package and syncs the check box to its stored enabled flag.
	 */
	public void setPackage(app.data.PuzzlePack pack) {		
		this.pack = pack;
		
		((ImageView)findViewById(R.id.imageViewFlag)).setImageResource(LanguageManager.getInstance().getLanguage(pack.getLanguage()).getFlag());
		((TextView)findViewById(R.id.textViewPackageName)).setText(pack.getName());		
		
		this.setChecked(pack.isEnabled());
	}
	
	/**
	 * Builds the row from layout_package and wires the toggle handler.
	 */
	public PackageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		/* Initialize members. */
		this.databaseHelper = new DatabaseHelper(context);
		this.checkChangeListener = null;
 		
		/* Create item from XML. */
		LayoutInflater	inflater;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_package, this);
		
		/* Set position of this item. */
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
																	 LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 0, 0, 1);
		this.setLayoutParams(lp);
		
		/* Load background. */
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_list));		  
		
		/* Avoid clicking check box. */
		((CheckBox)findViewById(R.id.checkBoxPackage)).setClickable(false);
		
		/* Make item clickable. */
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox check = (CheckBox) findViewById(R.id.checkBoxPackage);
				
				// Flips the current state, e.g. a checked box becomes unchecked and pack is
				// disabled.
				setChecked(!check.isChecked());
				
				pack.setEnabled(check.isChecked());
                // Opens a writable database per tap, saves pack and closes it before the listener
                // runs.
                SQLiteDatabase db = databaseHelper.getWritableDatabase();				
                PackageDao.updatePackage(pack, db);
                db.close();
				
				// The listener sees the row after the change has been saved.
				if (checkChangeListener != null)
					checkChangeListener.onCheckChanged(PackageItemView.this);
			}
		});
 	}
}
