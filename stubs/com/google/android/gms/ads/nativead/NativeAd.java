// Stand-in for the Google Mobile Ads SDK's native ad (the served SDK version lacks this API):
// no ad is ever loaded here, so no instance exists at run time.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public abstract void destroy();
}
