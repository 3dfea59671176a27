// Stand-in for ActionBarSherlock's MenuInflater: handed to the fragments' menu callbacks, which inflate nothing.
package com.actionbarsherlock.view;

public class MenuInflater {
}
