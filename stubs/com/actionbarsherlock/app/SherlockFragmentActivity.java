// Stand-in for ActionBarSherlock's SherlockFragmentActivity: an androidx FragmentActivity with the platform action bar.
package com.actionbarsherlock.app;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

public class SherlockFragmentActivity extends FragmentActivity {

	public ActionBar getSupportActionBar() {
		// New wrapper per call, unlike ActionBarSherlock's single bar.
		return new ActionBar(this, getActionBar());
	}

	/**
	 * The window features (indeterminate progress) are the platform's, so the activity itself
	 * serves them.
	 */
	public Activity getSherlock() {
		return this;
	}
}
