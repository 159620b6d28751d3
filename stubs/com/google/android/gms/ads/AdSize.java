/*
 * Stand-in for the ads SDK, which no registry serves: the members this app calls, serving no ad.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
