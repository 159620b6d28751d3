/*
 * Backs a two-page pager with a dashboard fragment at position 0 and a scanning fragment at
 * position 1. Both fragments are created once, with the adapter, and getItem returns those same
 * instances on every call, so callers can reach the dashboard through its getter.
 */
package com.galtemex.hapusfileduplikat.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galtemex.hapusfileduplikat.fragments.DashboardFileFragment;
import com.galtemex.hapusfileduplikat.fragments.ScanningfilesFragment;

public class FixedViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Created eagerly, so getDashboardFragment returns a non-null fragment even before the pager
     * asks for page 0.
     */
    private DashboardFileFragment dashboardFragment =new DashboardFileFragment();
    private ScanningfilesFragment scanningFragment = new ScanningfilesFragment();

    public FixedViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return dashboardFragment;
            case 1:
                return scanningFragment;
        }
        return null;
    }

    public DashboardFileFragment getDashboardFragment() {
        return dashboardFragment;
    }

    /**
     * Affects only later getItem(0) calls; nothing here notifies the pager.
     */
    public void setDashboardFragment(DashboardFileFragment dashboardFragment) {
        this.dashboardFragment = dashboardFragment;
    }
}
