// Stand-in for ActionBarSherlock's MenuItem: wraps the platform menu item.
package com.actionbarsherlock.view;

/**
 * A class here that forwards each call to the platform item it wraps; in ActionBarSherlock,
 * MenuItem is an interface.
 */
public class MenuItem {

	public static final int SHOW_AS_ACTION_ALWAYS = android.view.MenuItem.SHOW_AS_ACTION_ALWAYS;
	public static final int SHOW_AS_ACTION_WITH_TEXT = android.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT;

	public interface OnMenuItemClickListener {
		public boolean onMenuItemClick(MenuItem item);
	}

	private android.view.MenuItem item;

	public MenuItem(android.view.MenuItem item) {
		this.item = item;
	}

	public int getItemId() {
		return item.getItemId();
	}

	public MenuItem setIcon(int iconRes) {
		item.setIcon(iconRes);
		return this;
	}

	public MenuItem setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
		item.setOnMenuItemClickListener(new android.view.MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(android.view.MenuItem menuItem) {
				return listener.onMenuItemClick(MenuItem.this);
			}
		});
		return this;
	}

	public void setShowAsAction(int actionEnum) {
		item.setShowAsAction(actionEnum);
	}
}
