// Stand-in for Google Mobile Ads, which no registry here serves: only the members that MainActivity
// calls. It reaches no ad server and shows no ad.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
