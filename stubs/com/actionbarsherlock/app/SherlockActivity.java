// Stand-in for ActionBarSherlock's SherlockActivity: a platform Activity whose menu calls reach the Sherlock-typed overrides.
package com.actionbarsherlock.app;

import android.app.Activity;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class SherlockActivity extends Activity {

	public ActionBar getSupportActionBar() {
		// A new wrapper per call; ActionBarSherlock keeps one bar per activity.
		return new ActionBar(this, getActionBar());
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		return onCreateOptionsMenu(new Menu(menu));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		return onOptionsItemSelected(new MenuItem(item));
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
}
