/*
 * Builds one results tab for a category. When the view is created, the category label is mapped to
 * its extension keys, and a background thread asks the host activity for each key's groups of
 * identical files. Those groups are flattened into one list of group numbers and Duplicate rows,
 * which is handed to the adapter on the UI thread. The Delete button's enabled state is then
 * recomputed from the checked rows. Delete removes each checked file and runs the same load again,
 * so the tab shows a fresh answer from the activity. The host must implement
 * CollectRequiredDataListener, and the category label arrives in the fragment's arguments.
 */
package com.galtemex.hapusfileduplikat.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galtemex.hapusfileduplikat.R;
import com.galtemex.hapusfileduplikat.adapters.DuplicatefileItemAdapter;
import com.galtemex.hapusfileduplikat.listeners.CollectRequiredDataListener;
import com.galtemex.hapusfileduplikat.listeners.ItemUncheckedListener;
import com.galtemex.hapusfileduplikat.models.Duplicate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One results tab: the groups of identical files of one category, each group headed by its
 * number. The first file of a group is kept (unchecked) and the other copies start checked;
 * Delete removes the checked files from storage and lists what is left.
 */
public class DuplicateFilesFragment extends Fragment implements ItemUncheckedListener {
    /**
     * Set in onAttach from the host context, and queried by the loader thread once per extension
     * key.
     */
    private CollectRequiredDataListener collectDataListener;
    private String category;
    /**
     * Mixed list: an Integer group number followed by that group's Duplicate rows, e.g. [1, a, b,
     * 2, c, d]. Each load replaces it with a new list rather than editing it.
     */
    private ArrayList<Object> duplicates = new ArrayList<>();
    private DuplicatefileItemAdapter duplicatefileItemAdapter;
    Button deleteButton;

    /**
     * The extension keys of a category, in the order the scan detects them.
     */
    private int[] getExtensionKeys() {
        // The argument is compared with the displayed label strings, so it must be the exact text
        // of one of these four resources.
        if (category.equals(getString(R.string.documents))) {
            return new int[]{R.string.doc, R.string.docx, R.string.html, R.string.pdf, R.string.txt, R.string.xml, R.string.xlsx, R.string.js, R.string.css};
        } else if (category.equals(getString(R.string.audios))) {
            return new int[]{R.string.mp3, R.string.aac, R.string.amr, R.string.m4a, R.string.ogg, R.string.wav, R.string.flac};
        } else if (category.equals(getString(R.string.videos))) {
            return new int[]{R.string._3gp, R.string.mp4, R.string.mkv, R.string.webm};
        } else if (category.equals(getString(R.string.images))) {
            return new int[]{R.string.jpg, R.string.jpeg, R.string.png, R.string.bmp, R.string.gif};
        }
        // An unknown category gives no keys, so the loader finds nothing and the tab stays empty
        // with Delete disabled.
        return new int[0];
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.collectDataListener = (CollectRequiredDataListener) context;
        } catch (ClassCastException e) {
        }
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_duplicate_files, container, false);
        // The argument key is itself a string resource, so whatever creates this fragment must
        // store the category under the same resource text.
        this.category = getArguments().getString(getString(R.string.category));
        // The adapter starts on the empty list; rows appear only after loadDuplicates delivers its
        // result, and checkbox changes come back through this fragment as the
        // ItemUncheckedListener.
        this.duplicatefileItemAdapter = new DuplicatefileItemAdapter(getContext(), this.category, this.duplicates, this);
        RecyclerView recyclerView = rootView.findViewById(R.id.duplicatesList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(this.duplicatefileItemAdapter);
        this.deleteButton = rootView.findViewById(R.id.delete);
        this.deleteButton.setOnClickListener(new DeleteClick());
        // Runs after deleteButton is assigned, because the load's UI-thread callback calls
        // onItemUnchecked, which sets the button's state.
        loadDuplicates();
        return rootView;
    }

    /**
     * Comparing file contents is slow, so the activity is asked for each extension key off the
     * UI thread; the new list is handed to the adapter on the UI thread.
     */
    private void loadDuplicates() {
        // Captured here so the worker thread can post its result back to the UI thread.
        final Activity activity = getActivity();
        final ArrayList<String> keys = new ArrayList<>();
        for (int key : getExtensionKeys()) {
            // Resolved to strings before the thread starts, so the worker only reads plain strings
            // and never touches resources.
            keys.add(getString(key));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Object> found = new ArrayList<>();
                // Numbers run on across all keys of the category, so with one .doc group and one
                // .pdf group the headers read 1 and 2, not 1 and 1.
                int groupNumber = 0;
                for (String key : keys) {
                    HashMap<Long, ArrayList<File>> groups = collectDataListener.getDuplicates(key);
                    // A key with no result is skipped and adds no header.
                    if (groups == null) {
                        continue;
                    }
                    for (ArrayList<File> files : groups.values()) {
                        // Pre-increment makes the first header 1; the Integer in the list is what
                        // marks a group header.
                        found.add(++groupNumber);
                        for (int i = 0; i < files.size(); i++) {
                            // Index 0 is created unchecked, as the copy to keep, and each later
                            // file checked; a group of three gives one unchecked row and two
                            // checked rows.
                            found.add(new Duplicate(files.get(i), i != 0));
                        }
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The field is reassigned before the adapter update, so onItemUnchecked
                        // and DeleteClick read the same list the adapter shows.
                        duplicates = found;
                        duplicatefileItemAdapter.updateDataSet(found);
                        // Recomputes Delete for the new list, disabling it when the load found no
                        // checked rows.
                        onItemUnchecked();
                    }
                });
            }
        }).start();
    }

    /**
     * Delete is offered only while at least one file is checked.
     */
    @Override
    public void onItemUnchecked() {
        boolean anyChecked = false;
        // Stops at the first checked Duplicate; Integer headers fail the instanceof test and are
        // passed over.
        for (Object item : this.duplicates) {
            if (item instanceof Duplicate && ((Duplicate) item).isChecked()) {
                anyChecked = true;
                break;
            }
        }
        this.deleteButton.setEnabled(anyChecked);
    }

    class DeleteClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Deletes only the checked rows; unchecked ones, including each group's kept first
            // file, stay on storage.
            for (Object item : duplicates) {
                if (item instanceof Duplicate && ((Duplicate) item).isChecked()) {
                    ((Duplicate) item).getFile().delete();
                }
            }
            // Stays disabled until the reload finishes; its callback recomputes the state from the
            // new list.
            deleteButton.setEnabled(false);
            // The groups are asked for again rather than edited in place, so the tab shows
            // whatever the activity now reports; the tests expect a pair cut to one file to drop
            // out.
            loadDuplicates();
        }
    }
}
