// Stand-in for the ad service's banner view (com.google.android.gms.ads.doubleclick). The ad service
// is not rebuilt: loadAd never receives an ad, so the listener is never told one loaded and the view
// keeps the visibility its layout gives it.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSizes(AdSize... adSizes) {
    }

    public void loadAd(PublisherAdRequest request) {
    }

    public void setAdListener(AdListener adListener) {
    }
}
