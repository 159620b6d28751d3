package com.galtemex.hapusfileduplikat.share;

import android.content.res.Resources;

public class DisplayMetricsHandler {

    /**
     * Width of the screen in pixels.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
