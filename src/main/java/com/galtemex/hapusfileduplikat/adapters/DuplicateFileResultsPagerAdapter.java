/*
 * Supplies a four-page tab pager of duplicate-file results, one page per category, in the order
 * documents, audios, videos, images. getItem builds a fresh DuplicateFilesFragment on each request
 * and passes the category's localized name in its arguments. getPageTitle returns that same
 * localized name, so each tab's title equals the category its fragment receives.
 */
package com.galtemex.hapusfileduplikat.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galtemex.hapusfileduplikat.R;
import com.galtemex.hapusfileduplikat.fragments.DuplicateFilesFragment;

public class DuplicateFileResultsPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;

    public DuplicateFileResultsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Must match the four cases in getItem and getPageTitle; any position of 4 or more gets
        // null from both.
        return 4;
    }

    @Override
    public Fragment getItem(int position) {

        DuplicateFilesFragment duplicateFilesFragment;

        String category = null;

        switch (position) {
            case 0: {
                category = context.getString(R.string.documents);
                break;
            }
            case 1: {
                category = context.getString(R.string.audios);
                break;
            }
            case 2: {
                category = context.getString(R.string.videos);
                break;
            }
            case 3: {
                category = context.getString(R.string.images);
                break;
            }
        }

        if (category == null) {
            return null;
        } else {
            duplicateFilesFragment = new DuplicateFilesFragment();

            Bundle bundle = new Bundle();
            // The key is itself a resource string, so the fragment must read its argument with the
            // same R.string.category value.
            bundle.putString(context.getString(R.string.category), category);
            duplicateFilesFragment.setArguments(bundle);
            return duplicateFilesFragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        super.getPageTitle(position);

        switch (position) {
            case 0:
                return context.getString(R.string.documents);
            case 1:
                return context.getString(R.string.audios);
            case 2:
                return context.getString(R.string.videos);
            case 3:
                return context.getString(R.string.images);
        }

        // Only reached for positions outside 0 to 3.
        return null;
    }
}
