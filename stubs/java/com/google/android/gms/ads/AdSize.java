// Stand-in for the ad service's ad sizes (com.google.android.gms.ads); only the size the app asks for.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
