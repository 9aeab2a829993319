// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): start-up status.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
