// Stand-in for Google Mobile Ads' banner size: BANNER is the banner the game screen shows.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

	/**
	 * Height only; the library's BANNER is 320 by 50 dp.
	 */
	public static final AdSize BANNER = new AdSize(50);

	/** Height in density-independent pixels. */
	private int height;

	public AdSize(int height) {
		this.height = height;
	}

	public int getHeightInPixels(Context context) {
		return Math.round(height * context.getResources().getDisplayMetrics().density);
	}
}
