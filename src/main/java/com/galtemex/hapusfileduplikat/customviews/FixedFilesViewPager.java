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
     * While enabled the parent decides whether to take a drag from the children; while disabled
     * the event is left unclaimed.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.enabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    /**
     * Same rule as interception: the parent handler runs and answers only while enabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.enabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
