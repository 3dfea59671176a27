// Stand-in for Google Mobile Ads' initialisation listener.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
	public void onInitializationComplete(InitializationStatus initializationStatus);
}
