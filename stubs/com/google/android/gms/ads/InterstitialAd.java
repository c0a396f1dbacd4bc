/*
 * Stand-in for Google Mobile Ads' InterstitialAd (Play services are not served here): loadAd
 * serves a local ad at once, which stays loaded until show(); show() closes it straight away and
 * tells the listener.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null)
            listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        // Closed at once, inside show; the real ad stays on screen until the user closes it.
        if (listener != null)
            listener.onAdClosed();
    }
}
