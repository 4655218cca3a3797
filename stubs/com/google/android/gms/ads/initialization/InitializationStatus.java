// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no network, no real ads.
package com.google.android.gms.ads.initialization;

/** The adapters' state after initialization; the stand-in has none. */
public interface InitializationStatus {
}
