package com.galtemex.hapusfileduplikat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtemex.hapusfileduplikat.activity.HomeActivity;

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
public class HomeActivityTest {

    @Test
    public void startShowsTilesDrawerRowsAndAsksForStorage() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Hapus File Duplikat", activity.toolbarText.getText().toString());
        for (int id : new int[]{R.id.document, R.id.audios, R.id.videos, R.id.images, R.id.allfiles}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // The stand-in banner fails to load, so the ad area is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutViewAdd).getVisibility());

        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("Rate us", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode & 0xffff);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
    }
}
