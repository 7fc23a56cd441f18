// Stand-in for Google Mobile Ads' full-screen ad (not served here): loading makes one ready at
// once, and showing uses it up and closes it straight away.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** A load finishes as soon as it starts, so none is ever in progress. */
    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        // Without a unit id the stub stays unloaded; the real ad throws.
        loaded = adUnitId != null;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            if (listener != null) listener.onAdClosed();
        }
    }
}
