// Stand-in for Google Mobile Ads' initialisation status: no ad adapters, nothing to report.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
