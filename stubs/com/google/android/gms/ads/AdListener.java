// Stand-in for Google Mobile Ads' AdListener, which is not served here; an ad service is not rebuilt.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
