// Stand-in for ActionBarSherlock's SherlockFragment: an androidx Fragment whose options menu reaches the Sherlock-typed override.
package com.actionbarsherlock.app;

import androidx.fragment.app.Fragment;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

public class SherlockFragment extends Fragment {

	@Override
	public void onCreateOptionsMenu(android.view.Menu menu, android.view.MenuInflater inflater) {
		onCreateOptionsMenu(new Menu(menu), new MenuInflater());
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}
}
