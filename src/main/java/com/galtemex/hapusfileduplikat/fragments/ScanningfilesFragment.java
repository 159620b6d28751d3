package com.galtemex.hapusfileduplikat.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtemex.hapusfileduplikat.R;
import com.galtemex.hapusfileduplikat.adapters.DuplicateFileResultsPagerAdapter;
import com.galtemex.hapusfileduplikat.listeners.PageChangeListener;

import java.util.ArrayList;

/**
 * Page 1 of the home pager: one results tab per category. The home pager builds this page ahead
 * of time, before any tile is tapped and before storage is scanned, so the result pages are only
 * built when this page becomes visible.
 */
public class ScanningfilesFragment extends Fragment {
    private PageChangeListener pageChangeListener;
    TabLayout tabLayout;
    ViewPager resultsViewPager;

    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.pageChangeListener = (PageChangeListener) context;
        } catch (ClassCastException e) {
        }
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_scanning, container, false);
        this.tabLayout = rootView.findViewById(R.id.tabs);
        this.resultsViewPager = rootView.findViewById(R.id.resultsViewPager);
        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageChanged(0, null);
                }
            }
        });
        return rootView;
    }

    /**
     * Each time this page comes into view the toolbar is hidden (the Back button takes its place)
     * and the result pages are built afresh, opening on the first selected category.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && this.pageChangeListener != null && this.resultsViewPager != null) {
            this.pageChangeListener.hideToolbar(true);
            this.resultsViewPager.setAdapter(new DuplicateFileResultsPagerAdapter(getContext(), getChildFragmentManager()));
            this.tabLayout.setupWithViewPager(this.resultsViewPager);
            ArrayList<Integer> selectedItems = this.pageChangeListener.getSelectedItems();
            if (selectedItems != null && !selectedItems.isEmpty()) {
                this.resultsViewPager.setCurrentItem(selectedItems.get(0));
            }
        }
    }
}
