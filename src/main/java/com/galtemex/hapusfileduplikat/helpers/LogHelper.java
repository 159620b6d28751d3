/*
 * Static wrappers passing a tag and message straight to the platform log at error or debug level.
 */
package com.galtemex.hapusfileduplikat.helpers;

import android.util.Log;

public class LogHelper {

    public static void logE(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logD(String tag, String message) {
        Log.d(tag, message);
    }
}
