package com.galtemex.hapusfileduplikat.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Touch handling stays with the parent ViewPager only while paging is enabled.
 */
public class FixedFilesViewPager extends ViewPager {
    private boolean enabled = true;

    public FixedFilesViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Super still runs while enabled so the pager keeps tracking the gesture, but returning false
     * always leaves the event unclaimed.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.enabled) {
            super.onInterceptTouchEvent(event);
        }
        return false;
    }

    /**
     * Same rule as interception: the parent handler runs only while enabled, and its result is
     * always discarded.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.enabled) {
            super.onTouchEvent(event);
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
