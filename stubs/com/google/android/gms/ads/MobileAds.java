// Stand-in for Google Mobile Ads' initialisation: nothing to set up, the listener is told it is done.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	public static void a(Context context, q0.c_2 listener) {
		listener.a(new q0.b_2());
	}
}
