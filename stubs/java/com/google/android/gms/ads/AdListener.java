// Stand-in for the ad service's listener (com.google.android.gms.ads). The ad service is not
// rebuilt here: no ad is ever delivered, so no callback is ever made.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
