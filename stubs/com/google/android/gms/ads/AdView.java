// Stand-in for Google Mobile Ads' banner view: a plain placeholder view that serves no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads a banner for the request: no ad is served, the placeholder stays as the layout shows it.
	 */
	public void loadAd(AdRequest request) {
	}
}
