package com.galtemex.hapusfileduplikat.managers;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity in front; held weakly so a finished activity is not kept alive.
 */
public class ActivityManager {

    private static final ActivityManager instance = new ActivityManager();
    private WeakReference<Activity> currentActivity;

    public static ActivityManager getInstance() {
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = new WeakReference<>(activity);
    }
}
