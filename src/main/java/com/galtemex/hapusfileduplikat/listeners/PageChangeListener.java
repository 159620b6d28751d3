package com.galtemex.hapusfileduplikat.listeners;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Implemented by the host activity: moves the fixed pager between the dashboard (0) and the
 * scanning page (1), and owns the toolbar that the pages show or hide.
 */
public interface PageChangeListener {

    void onPageChanged(int pageNumber, ArrayList<Integer> selectedItems);

    ArrayList<Integer> getSelectedItems();

    void hideToolbar(boolean hideToolbar);

    Toolbar getToolbar();

    TextView getToolbarText();
}
