// Stand-in for ActionBarSherlock's Menu: wraps the platform menu.
package com.actionbarsherlock.view;

public class Menu {

	private android.view.Menu menu;

	public Menu(android.view.Menu menu) {
		this.menu = menu;
	}

	public MenuItem add(CharSequence title) {
		return new MenuItem(menu.add(title));
	}
}
