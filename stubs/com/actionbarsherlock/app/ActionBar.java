// Stand-in for ActionBarSherlock's ActionBar: the members the menus call, over the platform action bar.
package com.actionbarsherlock.app;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

public class ActionBar {

	public static final int NAVIGATION_MODE_TABS = android.app.ActionBar.NAVIGATION_MODE_TABS;

	private Activity activity;
	private android.app.ActionBar bar;

	public ActionBar(Activity activity, android.app.ActionBar bar) {
		this.activity = activity;
		this.bar = bar;
	}

	public interface TabListener {
		public void onTabSelected(Tab tab, FragmentTransaction ft);
		public void onTabUnselected(Tab tab, FragmentTransaction ft);
		public void onTabReselected(Tab tab, FragmentTransaction ft);
	}

	/**
	 * A tab of the platform bar. Its listener gets a support transaction of the activity, committed
	 * after the call when the listener put anything in it (null outside a FragmentActivity).
	 */
	public class Tab {
		private android.app.ActionBar.Tab tab;

		Tab(android.app.ActionBar.Tab tab) {
			this.tab = tab;
		}

		public Tab setTag(Object tag) {
			tab.setTag(tag);
			return this;
		}

		public Tab setText(CharSequence text) {
			tab.setText(text);
			return this;
		}

		public int getPosition() {
			return tab.getPosition();
		}

		public Tab setTabListener(final TabListener listener) {
			tab.setTabListener(new android.app.ActionBar.TabListener() {
				public void onTabSelected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {
					FragmentTransaction trans = begin();
					listener.onTabSelected(Tab.this, trans);
					commit(trans);
				}

				public void onTabUnselected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {
					FragmentTransaction trans = begin();
					listener.onTabUnselected(Tab.this, trans);
					commit(trans);
				}

				public void onTabReselected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {
					FragmentTransaction trans = begin();
					listener.onTabReselected(Tab.this, trans);
					commit(trans);
				}
			});
			return this;
		}
	}

	private FragmentTransaction begin() {
		return activity instanceof FragmentActivity ? ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction() : null;
	}

	private void commit(FragmentTransaction trans) {
		if (trans != null && !trans.isEmpty())
			trans.commit();
	}

	public void setNavigationMode(int mode) {
		bar.setNavigationMode(mode);
	}

	public Tab newTab() {
		return new Tab(bar.newTab());
	}

	public void addTab(Tab tab) {
		bar.addTab(tab.tab);
	}

	public void selectTab(Tab tab) {
		bar.selectTab(tab.tab);
	}

	public Tab getTabAt(int index) {
		// A new wrapper per call, unlike ActionBarSherlock, which returns the Tab object that was
		// added.
		return new Tab(bar.getTabAt(index));
	}

	public void setSelectedNavigationItem(int position) {
		bar.setSelectedNavigationItem(position);
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void setTitle(int resId) {
		bar.setTitle(resId);
	}
}
