/*
 * Stand-in for Google Mobile Ads' AdListener (Play services are not served here): the callbacks
 * that the stand-in AdView and InterstitialAd make.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
