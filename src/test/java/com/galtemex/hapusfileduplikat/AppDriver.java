package com.galtemex.hapusfileduplikat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galtemex.hapusfileduplikat.activity.HomeActivity;
import com.galtemex.hapusfileduplikat.fragments.DuplicateFilesFragment;
import com.galtemex.hapusfileduplikat.fragments.ScanningfilesFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Drives the app as a user would: files on storage, the home screen, taps, and waiting for the
 * work the app does on other threads.
 */
abstract class AppDriver {

    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    HomeActivity activity;

    static File write(String path, byte[] content) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    /** Starts the home screen with storage allowed, and waits for the scan to finish. */
    void startScanned() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Nothing draws the window under Robolectric: a second of frames lets animations run. */
    Bitmap drawFrames() {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int frame = 0; frame < 60; frame++) {
            root.draw(new Canvas(bitmap));
            settle(16);
        }
        return bitmap;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        settle(10);
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            settle(10);
        }
    }

    /**
     * Answers the last storage request as the system does, through the activity's result
     * dispatch, which also ends the request (until then Android refuses a new one).
     */
    void answerStorage(int result) {
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        }
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result});
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                shadowOf(activity).getLastRequestedPermission().requestCode, Activity.RESULT_OK, answer);
    }

    /** The next activity the app started, past the system's permission requests. */
    Intent nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /** Taps a dashboard tile and lets the 500 ms page change run. */
    void tapTile(int id) {
        activity.findViewById(id).performClick();
        settle(600);
    }

    ScanningfilesFragment scanningPage() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ScanningfilesFragment) {
                return (ScanningfilesFragment) fragment;
            }
        }
        return null;
    }

    /** The results list of one tab, waited for until it has been loaded and laid out. */
    RecyclerView resultsOf(final String category) throws Exception {
        final RecyclerView[] list = new RecyclerView[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment fragment : scanningPage().getChildFragmentManager().getFragments()) {
                    if (fragment instanceof DuplicateFilesFragment && fragment.getView() != null
                            && category.equals(fragment.getArguments().getString(activity.getString(R.string.category)))) {
                        list[0] = fragment.getView().findViewById(R.id.duplicatesList);
                        return list[0].getAdapter().getItemCount() == list[0].getChildCount() && list[0].getChildCount() > 0;
                    }
                }
                return false;
            }
        });
        return list[0];
    }

    /** What a results list shows: "Group N" headers, then "[x] name" or "[ ] name" per file. */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView group = list.getChildAt(i).findViewById(R.id.groupNumber);
            if (group != null) {
                rows.add(group.getText().toString());
            } else {
                CheckBox checkBox = list.getChildAt(i).findViewById(R.id.checked);
                TextView name = list.getChildAt(i).findViewById(R.id.name);
                rows.add((checkBox.isChecked() ? "[x] " : "[ ] ") + name.getText());
            }
        }
        return rows;
    }
}
