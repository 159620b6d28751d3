/*
 * Tests the home screen under Robolectric. The first test starts HomeActivity itself, in a local
 * variable. It checks the title, the five tiles, the hidden ad area, the drawer rows and the
 * storage permission request. The second test depends on startScanned to set the inherited
 * activity field. It then drives FixedFilesViewPager with swipe, which sends its touches to that
 * field and so needs it set first.
 */
package com.galtemex.hapusfileduplikat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galtemex.hapusfileduplikat.activity.HomeActivity;
import com.galtemex.hapusfileduplikat.customviews.FixedFilesViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * J1: the home screen as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppDriver {

    @Test
    public void startShowsTilesDrawerRowsAndAsksForStorage() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs work posted to the main looper, such as the banner's failed-load callback, which
        // hides the ad area checked below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Hapus File Duplikat", activity.toolbarText.getText().toString());
        for (int id : new int[]{R.id.document, R.id.audios, R.id.videos, R.id.images, R.id.allfiles}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // The stand-in banner fails to load, so the ad area is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutViewAdd).getVisibility());

        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Lets the drawer's RecyclerView lay out its rows; before that, getChildAt(0) has no row
        // to read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("Rate us", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Keeps only the low 16 bits, so any higher bits in the recorded code cannot affect the
        // check against code 1.
        assertEquals(1, request.requestCode & 0xffff);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
    }

    /** A finger drawn across the screen at height y, between shares of its width; the page settles. */
    private void swipe(float y, float fromShare, float toShare) {
        // With a decor width of 360 px, a share of 0.8 gives 288 px and 0.2 gives 72 px.
        float from = activity.getWindow().getDecorView().getWidth() * fromShare;
        float to = activity.getWindow().getDecorView().getWidth() * toShare;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 10 ms apart, each a tenth further: at i = 5, x = 288 + (72 - 288) * 5 /
            // 10 = 180.
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        // Lifts 10 ms after the last move, at t + 100.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
        drawFrames();
    }

    @Test
    public void homePagerTurnsOnASwipeOnlyWhilePagingIsEnabled() throws Exception {
        startScanned();
        FixedFilesViewPager pager = activity.findViewById(R.id.viewpager);
        float middle = activity.getWindow().getDecorView().getHeight() / 2f;

        swipe(middle, 0.8f, 0.2f);
        // Paging starts disabled, so the leftward swipe leaves page 0.
        assertEquals(0, pager.getCurrentItem());

        // Over the dashboard's tiles, then back over the bare strip beside the results' Back button.
        pager.setPagingEnabled(true);
        swipe(middle, 0.8f, 0.2f);
        assertEquals(1, pager.getCurrentItem());
        View back = activity.findViewById(R.id.back);
        int[] at = new int[2];
        back.getLocationInWindow(at);
        // Swipes rightward along the Back button's vertical centre, going back from page 1 to 0.
        swipe(at[1] + back.getHeight() / 2f, 0.5f, 0.95f);
        assertEquals(0, pager.getCurrentItem());
    }
}
