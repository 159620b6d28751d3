/*
 * Runs the app's main screen: a pager of fragments, a toolbar with its own title view, and a
 * navigation drawer whose list is a RecyclerView. When collectRequiredData is called, it installs
 * a fresh map from category label to file list, shows a progress dialog, and walks primary
 * external storage plus any other storage volumes on a worker thread, filing each file by its name
 * suffix; the UI thread then hands the map to the dashboard fragment and hides the dialog.
 * getDuplicates groups one category's files by size, then compares contents, in full for small
 * files and by sampled windows for large ones. Page switches requested through onPageChanged
 * happen after a 500 ms delay and are remembered for onResume. The drawer menu and the back-press
 * dialog lead to rating, sharing, an email form and the policy and terms screens.
 */
package com.galtemex.hapusfileduplikat.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtemex.hapusfileduplikat.BuildConfig;
import com.galtemex.hapusfileduplikat.Constant;
import com.galtemex.hapusfileduplikat.R;
import com.galtemex.hapusfileduplikat.adapters.FixedViewPagerAdapter;
import com.galtemex.hapusfileduplikat.customviews.FixedFilesViewPager;
import com.galtemex.hapusfileduplikat.fragments.DashboardFileFragment;
import com.galtemex.hapusfileduplikat.helpers.LogHelper;
import com.galtemex.hapusfileduplikat.listeners.CollectRequiredDataListener;
import com.galtemex.hapusfileduplikat.listeners.PageChangeListener;
import com.galtemex.hapusfileduplikat.managers.ActivityManager;
import com.galtemex.hapusfileduplikat.managers.ProgressManager;
import com.galtemex.hapusfileduplikat.share.DisplayMetricsHandler;
import com.galtemex.hapusfileduplikat.share.MainApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Acts as both the CollectRequiredDataListener and the PageChangeListener, so code holding either
 * interface reaches the scan, the duplicate search, the toolbar and page switching through this
 * single instance.
 */
public class HomeActivity extends AppCompatActivity implements CollectRequiredDataListener, PageChangeListener {

    private final String TAG = HomeActivity.class.getSimpleName();
    private FixedViewPagerAdapter fixedViewPagerAdapter;
    /**
     * Maps each category label, read from string resources, to the files found for it. Null until
     * the first scan; collectRequiredFilesContent replaces the whole map on every scan, and
     * whether it was still null picks the loading or the refreshing message.
     */
    private HashMap<String, ArrayList<File>> requiredContent;
    /**
     * -1 means no page has been recorded yet, so onResume leaves the pager alone; onPageChanged
     * sets the real page number.
     */
    private int currentPage = -1;
    /**
     * Set only by onPageChanged when it moves to page 1 with a non-null list; stays null until
     * that happens and is read back through getSelectedItems.
     */
    private ArrayList<Integer> selectedItems;
    /**
     * Text shown as the screen title; initViews and onActivityResult set it to the app name, and
     * getToolbarText hands it out to other code.
     */
    public TextView toolbarText;


    DrawerLayout drawerLayout;

    Toolbar toolbar;

    RecyclerView.Adapter adapter;
    FixedFilesViewPager viewPager;
    private Drawable[] icon;
    private String[] title;
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_layout);

        // findViews must run before initViews, because initViews uses every view that findViews
        // looks up.
        findViews();
        initViews();
    }

    private void findViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        viewPager = findViewById(R.id.viewpager);
        toolbarText = findViewById(R.id.toolbarText);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerview);


    }

    /**
     * selectedPosition records the last tapped drawer row; adapterIndex is handed to the drawer
     * adapter's constructor.
     */
    int selectedPosition = 0, adapterIndex = 0;

    private void initViews() {

        toolbar.setNavigationIcon(R.drawable.ic_menu);
        // Blank title so only toolbarText shows text in the toolbar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbarText.setText(R.string.app_name);
        // The two string resources are the toggle's open and close descriptions, both reusing
        // loading_content; syncState aligns the indicator with the drawer's current open or closed
        // state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.loading_content, R.string.loading_content);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing null removes the item icon tint, so menu icons keep their own colours.
        navigationView.setItemIconTintList(null);


        viewPager.setPagingEnabled(false);
        fixedViewPagerAdapter = new FixedViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(this.fixedViewPagerAdapter);

        // Set again after syncState, which puts the toggle's own indicator on the toolbar, so the
        // menu icon is the one shown.
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        // Registered after the ActionBarDrawerToggle, whose constructor sets its own navigation
        // listener on the toolbar; this later call replaces it, so the button runs tolbarClick
        // instead of the toggle's handler.
        toolbar.setNavigationOnClickListener(new tolbarClick());


        // Titles and icons are parallel arrays; the adapter indexes both by row position but sizes
        // the list from titles alone, so the icon array must be at least as long.
        icon = loadScreenIcons();
        title = loadScreenTitles();

        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new RecyclerViewAdapter(this, title, icon, adapterIndex);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this instance with the ActivityManager singleton each time the activity
        // returns to the foreground.
        ActivityManager.getInstance().setCurrentActivity(this);
        // Restores the page last set by onPageChanged, for example after coming back from the
        // policy or terms screen.
        if (currentPage != -1 && viewPager != null)
            viewPager.setCurrentItem(currentPage, true);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides any progress dialog left from a scan still running, since that dialog was shown
        // with this activity as its context.
        ProgressManager.getInstance().hideProgressDialog();
    }

    /**
     * Starts a full scan: shows a progress dialog, installs an empty list for every category, then
     * hands the walk to a worker thread. It returns at once; results arrive later through
     * UpdateDashboardTask.
     */
    private void collectRequiredFilesContent() {

        if (this.requiredContent == null) {
            // Show a dialog to the user until we have loaded the data from the file system and store it in memory
            ProgressManager.getInstance().showProgressDialog(this, getString(R.string.loading_content), false);
        } else {
            // Show a dialog to the user until we have refreshed the data from the file system and store it in memory
            ProgressManager.getInstance().showProgressDialog(this, getString(R.string.refreshing_content), false);
        }

        // Every category needs its key here: detectFileTypeAndAddInCategory only adds to a list
        // that get returns, so a suffix without a key here would be dropped without notice.
        this.requiredContent = new HashMap<>();
        this.requiredContent.put(getString(R.string.apk), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.zip), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.vcf), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.mp3), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.aac), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.amr), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.m4a), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.ogg), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.wav), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.flac), new ArrayList<File>());
        this.requiredContent.put(getString(R.string._3gp), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.mp4), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.mkv), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.webm), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.jpg), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.jpeg), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.png), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.bmp), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.gif), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.doc), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.docx), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.html), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.pdf), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.txt), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.xml), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.xlsx), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.js), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.css), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.dat), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.cache), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.nomedia), new ArrayList<File>());
        this.requiredContent.put(getString(R.string.emptyshow), new ArrayList<File>());

        // The map is installed before the thread starts because the worker reads
        // this.requiredContent for each file it files.
        Thread thread = new Thread(new refreshData());
        thread.start();
    }


    /**
     * Worker-thread body of a scan. It walks the primary external storage root, then each extra
     * volume path from getExternalStorageDirectories, filling requiredContent, and finally posts
     * UpdateDashboardTask to the UI thread.
     */
    class refreshData implements Runnable {

        @Override
        public void run() {
            // Primary storage is walked recursively first; getAllRequiredContent returns quietly
            // if it can't be listed.
            File root = Environment.getExternalStorageDirectory();
            getAllRequiredContent(root);
            // The shown method returns an array, possibly empty, in which case only primary
            // storage is scanned.
            String[] externalStoragePaths = getExternalStorageDirectories();

            if (externalStoragePaths != null && externalStoragePaths.length > 0) {

                for (String externalStoragePath : externalStoragePaths) {
                    File path = new File(externalStoragePath);

                    // Paths that no longer exist, for example a removed card, are skipped.
                    if (path.exists()) {
                        // Each top-level entry is walked separately; listFiles returns null for a
                        // path that is not a readable directory.
                        File[] listFileEnters = path.listFiles();
                        if (listFileEnters != null && listFileEnters.length > 0) {
                            for (File listFileEnter : listFileEnters) {
                                if (listFileEnter != null) {
                                    getAllRequiredContent(listFileEnter);
                                }
                            }
                        } else {
                            // An empty or null listing falls back to treating the path as a single
                            // file, which only applies when it is not a directory.
                            if (path.isFile()) {
                                getAllRequiredContent(path);
                            }
                        }
                    }
                }
            }
            // Posted to the UI thread because it touches the dashboard fragment and the progress
            // dialog.
            runOnUiThread(new UpdateDashboardTask());
        }


        /**
         * UI-thread end of a scan; runs once per scan after every volume has been walked.
         */
        class UpdateDashboardTask implements Runnable {

            @Override
            public void run() {
                // When refresh of all data is complete, update the Dashboard with this data and hide progress
                updateDashboardContent();
                ProgressManager.getInstance().hideProgressDialog();
            }

        }

    }


    /**
     * Depth-first walk: directories recurse into each child, files go to
     * detectFileTypeAndAddInCategory. Null input, empty directories and directories whose
     * listFiles returns null add nothing. Example: for root containing a/b.mp3, the call on root
     * recurses once into a, which files b.mp3 in the mp3 list.
     */
    private void getAllRequiredContent(File currentFileEnter) {
        if (currentFileEnter == null) {
            // Nothing to do here, just return
            return;
        }

        if (currentFileEnter.isDirectory()) {
            File[] listFileEnters = currentFileEnter.listFiles();
            if (listFileEnters != null && listFileEnters.length > 0) {
                for (File listFileEnter : listFileEnters) {
                    if (listFileEnter != null) {
                        if (listFileEnter.isDirectory()) {
                            // Call the method recursively for this child folder enter
                            getAllRequiredContent(listFileEnter);
                        } else {
                            // Detect the file type for this file enter and add it to the category to which this type belongs
                            detectFileTypeAndAddInCategory(listFileEnter);
                        }
                    }
                }
            }
        } else {
            // Reached when the argument itself is a file, as happens for top-level files of extra
            // volumes passed in by refreshData.
            if (currentFileEnter.isFile()) {
                // Detect the file type for this file enter and add it to the category to which this type belongs
                detectFileTypeAndAddInCategory(currentFileEnter);
            }
        }
    }


    /**
     * Files a file under the first suffix it matches; names without a listed suffix are ignored.
     * The test is case-sensitive: song.mp3 goes to the mp3 list, but SONG.MP3 is skipped. The .doc
     * test before .docx causes no clash, since report.docx does not end with .doc. Runs on the
     * worker thread and appends to the lists the UI reads afterwards.
     */
    private void detectFileTypeAndAddInCategory(File fileEnter) {
        String fileEnterName = fileEnter.getName();

        if (fileEnterName.endsWith(".apk")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.apk));
            // Null only if the scan map lacks this key; then the file is not recorded.
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".zip")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.zip));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".vcf")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.vcf));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".mp3")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.mp3));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".aac")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.aac));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".amr")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.amr));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".m4a")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.m4a));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".ogg")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.ogg));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".wav")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.wav));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".flac")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.flac));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".3gp")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string._3gp));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".mp4")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.mp4));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".mkv")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.mkv));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".webm")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.webm));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".jpg")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.jpg));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".jpeg")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.jpeg));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".png")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.png));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".bmp")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.bmp));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".gif")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.gif));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".doc")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.doc));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".docx")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.docx));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".html")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.html));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".pdf")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.pdf));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".txt")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.txt));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".xml")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.xml));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".xlsx")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.xlsx));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".js")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.js));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".css")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.css));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".dat")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.dat));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".cache")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.cache));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".nomedia")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.nomedia));
            if (arrayList != null)
                arrayList.add(fileEnter);
        } else if (fileEnterName.endsWith(".emptyshow")) {
            ArrayList<File> arrayList = this.requiredContent.get(getString(R.string.emptyshow));
            if (arrayList != null)
                arrayList.add(fileEnter);
        }
    }


    /**
     * Returns root paths of storage volumes other than primary storage, as an array that may be
     * empty. On KitKat and later it derives them from the app's per-volume files directories; if
     * that finds nothing, or on older versions, it parses mount output from a shell.
     */
    public String[] getExternalStorageDirectories() {
        List<String> results = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // One app-specific files directory per volume; entries are null for volumes that are
            // not available, hence the check below.
            File[] externalDirs = getExternalFilesDirs(null);

            if (externalDirs != null && externalDirs.length > 0) {
                for (File file : externalDirs) {

                    if (file != null) {
                        // Get the path of this External Storage Directory
                        String[] pathParts = file.getPath().split("/Android");
                        if (pathParts.length > 0) {
                            // The part before /Android is the volume root:
                            // /storage/ABCD-1234/Android/data/<package>/files splits into
                            // /storage/ABCD-1234 and the rest, and the first part is kept.
                            String path = pathParts[0];

                            // Removable storage on Lollipop and later, mounted storage before that
                            boolean addPath = false;
                            // The primary storage, already scanned from getExternalStorageDirectory,
                            // is left out: from Lollipop on only removable volumes are kept, and
                            // before Lollipop every mounted volume but the primary one.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                addPath = Environment.isExternalStorageRemovable(file);
                            } else {
                                addPath = Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(file))
                                        && !path.equals(Environment.getExternalStorageDirectory().getPath());
                            }
                            if (addPath) {
                                results.add(path);
                            }
                        }
                    }
                }
            }
        }
        Log.i(TAG, "getExternalStorageDirectories: " + results.size());
        // The fallback runs whenever the list is still empty: always before KitKat, and on later
        // versions when no extra volume qualified, such as on a device with no removable card.
        if (results.isEmpty()) {
            // Fallback: read the mounted volumes from the mount table
            StringBuilder output = new StringBuilder();
            Process process = null;
            InputStream is = null;

            try {
                // stderr is merged into the same stream, so any error text is read and parsed like
                // mount output.
                process = new ProcessBuilder().command("sh", "-c", "mount | grep /dev/block/vold").redirectErrorStream(true).start();
                // Blocks this worker thread until the shell exits; the output is read only
                // afterwards.
                process.waitFor();
                is = process.getInputStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    // Decoded chunk by chunk with the platform default charset.
                    output.append(new String(buffer, 0, read));
                }
                is.close();

            } catch (Exception e) {
                // On failure, whatever was read so far stays in output; if nothing was, the parse
                // below adds no paths.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException iOException) {
                        LogHelper.logE(TAG, "Inner catch (closing input stream) exception: " + e.getLocalizedMessage());
                    }
                }
                LogHelper.logE(TAG, "Outer catch exception: " + e.getLocalizedMessage());
            }

            // Skipped when the command printed nothing, leaving an empty result.
            if (!output.toString().trim().isEmpty()) {
                String devicePoints[] = output.toString().split("\n");
                if (devicePoints.length > 0) {
                    for (String device : devicePoints) {
                        // Each line is split on single spaces and its third field is added as a
                        // path. For a line shaped like "dev on /mnt/ext type vfat", parts[2] is
                        // /mnt/ext.
                        String[] parts = device.split(" ");
                        results.add(parts[2]);
                    }
                }
            }
        }

        Log.i(TAG, "getExternalStorageDirectories: 1" + results.size());

        Log.i(TAG, "getExternalStorageDirectories: 1" + results.size());

        // Copies the list into an array of the same size, so an empty list yields an empty array,
        // not null.
        String[] result_array = new String[results.size()];

        for (int i = 0; i < results.size(); i++) {
            result_array[i] = results.get(i);
        }
        return result_array;
    }


    /**
     * Reports whether two files have the same content. Missing files or differing lengths give
     * false at once. Files of up to 3000 bytes are compared in full; larger ones only by three
     * 512-byte windows at the start, middle and end, so a match there counts as equal even if
     * other bytes differ. IOExceptions while opening or reading are logged and give false; one
     * thrown by the closes in finally propagates to the caller.
     */
    private boolean contentEquals(File file1, File file2) throws IOException {
        if (!file1.exists() || !file2.exists())
            return false;

        if (file1.length() != file2.length())
            return false;

        // The threshold also keeps every skip below positive: for a length L above 3000 the final
        // skip, L - 512 - (L/2 + 768), is at least 221 bytes and the middle skip, L/2 - 256, at
        // least 1244.
        if (file1.length() <= 3000) {
            try {
                // Full byte-by-byte comparison from Commons IO; an IOException here is printed and
                // the files are treated as different.
                return FileUtils.contentEquals(file1, file2);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return false;
        }

        try {
            if (file1.exists()) {
                // Both streams are read front to back, so the three windows are taken in order
                // with forward skips between them.
                InputStream inputStream1 = new FileInputStream(file1);
                InputStream inputStream2 = new FileInputStream(file2);
                try {
                    // Buffers for the first, middle and last bytes
                    byte[] firstBytesBuffer1 = new byte[512];
                    byte[] firstBytesBuffer2 = new byte[512];

                    byte[] middleBytesBuffer1 = new byte[512];
                    byte[] middleBytesBuffer2 = new byte[512];

                    byte[] lastBytesBuffer1 = new byte[512];
                    byte[] lastBytesBuffer2 = new byte[512];

                    // Reading first bytes
                    IOUtils.read(inputStream1, firstBytesBuffer1, 0, firstBytesBuffer1.length);
                    IOUtils.read(inputStream2, firstBytesBuffer2, 0, firstBytesBuffer2.length);

                    // Skip towards the middle of the file
                    IOUtils.skip(inputStream1, (file1.length() / 2) - (512 / 2));
                    // The stream stands at 512 after the first read; skipping L/2 - 256 moves it
                    // to L/2 + 256. For a 10000-byte file that is 5256, so the middle window
                    // covers bytes 5256 to 5767.
                    IOUtils.read(inputStream1, middleBytesBuffer1, 0, middleBytesBuffer1.length);



                    IOUtils.skip(inputStream2, (file2.length() / 2) - (512 / 2));
                    // Same offsets as for file1, since both lengths are equal by this point.
                    IOUtils.read(inputStream2, middleBytesBuffer2, 0, middleBytesBuffer2.length);

                    // Skip from the current position (after the middle bytes) to the last 512 bytes
                    IOUtils.skip(inputStream1, file1.length() - 512 - (file1.length() / 2 + 768));
                    // After the middle read the stream stands at L/2 + 768, so this skip ends at L
                    // - 512. For 10000 bytes: 10000 - 512 - 5768 = 3720 skipped, landing at 9488,
                    // and the last window is bytes 9488 to 9999.
                    IOUtils.read(inputStream1, lastBytesBuffer1, 0, lastBytesBuffer1.length);


                    IOUtils.skip(inputStream2, file2.length() - 512 - (file2.length() / 2 + 768));
                    IOUtils.read(inputStream2, lastBytesBuffer2, 0, lastBytesBuffer2.length);

                    // Compare first, middle and last bytes of file, byte for byte
                    if (Arrays.equals(firstBytesBuffer1, firstBytesBuffer2) && Arrays.equals(middleBytesBuffer1, middleBytesBuffer2) && Arrays.equals(lastBytesBuffer1, lastBytesBuffer2)) {
                        LogHelper.logD(TAG, "Files are equal");
                        return true;
                    } else {
                        LogHelper.logD(TAG, "Files are not equal");
                    }

                    inputStream1.close();
                    inputStream2.close();


                    // Closing inputStream
                    inputStream1.close();
                    inputStream2.close();

                }  catch (IOException e) {
                    // Read or skip failures are logged and fall through to return false; the
                    // finally block still closes both streams.
                    LogHelper.logE("fd","IOException: " + e.getLocalizedMessage());
                } finally {
                    // Closing inputStream
                    inputStream1.close();
                    inputStream2.close();
                }
            }
        } catch (FileNotFoundException e) {
            // Raised when a file can't be opened, for example one deleted after the exists check;
            // treated as not equal.
            LogHelper.logE(TAG, "File not found: " + e.getLocalizedMessage());
        }
        return false;
    }


    /**
     * Groups files by file name alone, ignoring their folders, and keeps only names shared by two
     * or more files. Example: a/x.jpg, b/x.jpg and c/y.jpg give one entry, x.jpg mapped to the
     * first two, in list order.
     */
    private HashMap<String, ArrayList<File>> findDuplicatesByName(String directoryPath, ArrayList<File> filesList) {
        HashMap<String, ArrayList<File>> duplicatesHashMap = new HashMap<>();

        for (File singleFile : filesList) {
            String fileName = singleFile.getName();

            if (duplicatesHashMap.containsKey(fileName)) {
                ArrayList<File> arrayList = duplicatesHashMap.get(fileName);
                arrayList.add(singleFile);
            } else {
                ArrayList<File> arrayList = new ArrayList<>();
                arrayList.add(singleFile);
                duplicatesHashMap.put(fileName, arrayList);
            }
        }
        // Remove single entries from the list, if exists
        List<String> list = new ArrayList<>(duplicatesHashMap.keySet());

        // Keys are copied to a separate list first, so removing entries from the map inside the
        // loop does not disturb iteration over its key set.
        for (int j = 0; j < list.size(); j++) {
            try {
                if (duplicatesHashMap.get(list.get(j)).size() == 1) {
                    duplicatesHashMap.remove(list.get(j));
                }
            } catch (Exception e) {
                LogHelper.logE(TAG, "Exception in removing singles" + e.getLocalizedMessage());
            }
        }
        return duplicatesHashMap;
    }


    /**
     * Groups files by length in bytes and keeps only sizes shared by two or more files. Example:
     * lengths 100, 100 and 250 leave one entry, 100 mapped to the two 100-byte files.
     * findExactDuplicates uses this so content is only compared between files that could be equal.
     */
    private HashMap<Long, ArrayList<File>> findDuplicatesBySize(String directoryPath, ArrayList<File> filesList) {
        HashMap<Long, ArrayList<File>> duplicatesHashMap = new HashMap<>();

        for (File singleFile : filesList) {
            long fileSize = singleFile.length();
            if (duplicatesHashMap.containsKey(fileSize)) {
                ArrayList<File> arrayList = duplicatesHashMap.get(fileSize);
                arrayList.add(singleFile);
            } else {
                ArrayList<File> arrayList = new ArrayList<>();
                arrayList.add(singleFile);
                duplicatesHashMap.put(fileSize, arrayList);
            }
        }
        // Remove single entries from the list, if exists
        List<Long> list = new ArrayList<>(duplicatesHashMap.keySet());

        // Iterates a copy of the keys for the same reason as in findDuplicatesByName.
        for (int i = 0; i < list.size(); i++) {
            try {
                if (duplicatesHashMap.get(list.get(i)).size() == 1) {
                    duplicatesHashMap.remove(list.get(i));
                }
            } catch (Exception e) {
                LogHelper.logE(TAG, "Exception in removing singles" + e.getLocalizedMessage());
            }
        }
        return duplicatesHashMap;
    }

    /**
     * Finds files whose contents match at least one other file in the list. Files are first
     * grouped by size, so contentEquals only runs between files of equal length. Each set of
     * identical files is one entry, keyed by the position of its first file in filesList. Returns
     * an empty map for a null list.
     */
    private HashMap<Long, ArrayList<File>> findExactDuplicates(String directoryPath, ArrayList<File> filesList) {
        HashMap<Long, ArrayList<File>> duplicatesHashMap = new HashMap<>();

        if (filesList != null) {
            // Every group from here holds at least two files of one length, since single entries
            // were removed.
            HashMap<Long, ArrayList<File>> similarSizedFiles = this.findDuplicatesBySize(directoryPath, filesList);

            List<Long> list = new ArrayList<>(similarSizedFiles.keySet());

            for (int i = 0; i < list.size(); i++) {
                ArrayList<File> files = similarSizedFiles.get(list.get(i));
                int size = files.size();
                // Each file is compared against the others in its group until its first match, so
                // a group of n files with no matches costs n × (n - 1) contentEquals calls.
                for (int j = 0; j < size; j++) {
                    for (int k = 0; k < size; k++) {
                        try {
                            // j is added when it matches any other file in its size group; the
                            // k-side file gets added on its own turn as j. Example: if A, B and C
                            // are all 100 bytes, A and B match and C differs, the result maps A's
                            // position to [A, B].
                            if (j != k && (j < size && k < size) && contentEquals(files.get(j), files.get(k))) {
                                // Add this into map
                                File file = files.get(j);
                                // k stops at j's first match, the lowest other index in its set,
                                // so the lower of j and k is the set's first file.
                                long key = filesList.indexOf(files.get(Math.min(j, k)));
                                if (duplicatesHashMap.containsKey(key)) {
                                    ArrayList<File> arrayList = duplicatesHashMap.get(key);
                                    // Keeps a file from being listed twice in its set.
                                    if (!arrayList.contains(file)) {
                                        arrayList.add(file);
                                    }
                                } else {
                                    ArrayList<File> arrayList = new ArrayList<>();
                                    arrayList.add(file);
                                    duplicatesHashMap.put(key, arrayList);
                                }
                                break;
                            }
                        } catch (Exception e) {
                            // A failure in one comparison, such as an IOException from closing a
                            // stream, is logged and the k loop moves on to the next file.
                            LogHelper.logE(TAG, "Looking for duplicates: " + e.getLocalizedMessage());
                        }
                    }
                }
            }
        }
        return duplicatesHashMap;
    }


    /**
     * Entry point for a scan; returns immediately while the walk continues on a worker thread.
     */
    @Override
    public void collectRequiredData() {
        this.collectRequiredFilesContent();
    }

    /**
     * Finds content duplicates for one category key on the caller's thread, reading file bytes as
     * it goes. Expects a scan to have installed requiredContent first; a key that is not in the
     * map returns null.
     */
    @Override
    public HashMap<Long, ArrayList<File>> getDuplicates(String category) {
        if (this.requiredContent.get(category) != null) {
            return this.findExactDuplicates(category, this.requiredContent.get(category));
        } else {
            return null;
        }
    }


    /**
     * Null until onPageChanged has moved to page 1 with a selection; later moves with a null list
     * keep the last one.
     */
    @Override
    public ArrayList<Integer> getSelectedItems() {
        return this.selectedItems;
    }


    /**
     * Hiding is wrapped in a try and only logged on failure; showing the toolbar again also
     * restores the menu icon.
     */
    @Override
    public void hideToolbar(boolean hideToolbar) {
        if (hideToolbar) {
            try {
                toolbar.setVisibility(View.GONE);
            } catch (Exception e) {
                LogHelper.logE(TAG, "hideToolbar: " + e.getLocalizedMessage());
            }
        } else {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setNavigationIcon(R.drawable.ic_menu);
        }
    }

    @Override
    public Toolbar getToolbar() {
        return this.toolbar;
    }

    @Override
    public TextView getToolbarText() {
        return toolbarText;
    }

    /**
     * Runs on the UI thread at the end of each scan and passes the requiredContent map itself to
     * the dashboard fragment. If the adapter or the fragment is not there yet, the update is
     * skipped and the data stays only in requiredContent.
     */
    private void updateDashboardContent() {
        if (this.fixedViewPagerAdapter != null) {
            DashboardFileFragment dashboardFileFragment = this.fixedViewPagerAdapter.getDashboardFragment();
            if (dashboardFileFragment != null) {
                dashboardFileFragment.updateDashboardContent(this.requiredContent);
            }
        }
    }

    /**
     * Switches pages 500 ms after the call, through a Handler on the calling thread's looper. A
     * move to page 1 also stores a non-null selection, and the page is saved in currentPage so
     * onResume can restore it. Example: onPageChanged(1, [2, 5]) makes getSelectedItems return [2,
     * 5] and shows page 1 half a second later.
     */
    @Override
    public void onPageChanged(final int pageNumber, final ArrayList<Integer> selectedItems) {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pageNumber == 1) {
                    if (selectedItems != null) {
                        HomeActivity.this.selectedItems = selectedItems;
                    }
                }
                HomeActivity.this.currentPage = pageNumber;
                if (viewPager != null)
                    viewPager.setCurrentItem(pageNumber, true);
            }

        }, 500);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dashboard asks again through this activity under request 1. A grant there starts
        // the scan; a denial is left alone, as asking again would be refused at once, in a loop.
        if (requestCode == 1 && grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            collectRequiredData();
        }
    }

    /**
     * The navigation button returns to the previous page on any page but the first, and opens the
     * drawer on the first.
     */
    class tolbarClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (viewPager != null && viewPager.getCurrentItem() != 0) {
                // Passes a null selection, so stepping back onto page 1 keeps the items stored on
                // the earlier forward move.
                onPageChanged(viewPager.getCurrentItem() - 1, null);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }

        }
    }

    /**
     * Drawer row labels; row positions 0 to 4 map to the actions in onBindViewHolder.
     */
    private String[] loadScreenTitles() {
        return getResources().getStringArray(R.array.ld_activityScreenTitles);
    }


    /**
     * Resolves each entry of the icon array resource to a Drawable. An entry that is not a
     * resource reference gives id 0 and leaves a null slot, so that row shows no icon.
     */
    private Drawable[] loadScreenIcons() {
        TypedArray icons = getResources().obtainTypedArray(R.array.ld_activityScreenIcons);
        Drawable[] resourceDrawables = new Drawable[icons.length()];
        for (int i = 0; i < icons.length(); i++) {
            int id = icons.getResourceId(i, 0);
            if (id != 0) {
                resourceDrawables[i] = ContextCompat.getDrawable(this, id);
            }
        }
        // Releases the TypedArray; it must not be read after this.
        icons.recycle();
        return resourceDrawables;
    }

    /**
     * Drawer list adapter: one row per title, with the icon at the same position, and a click
     * handler per row keyed by its position.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        private String[] screenTitles;
        private Drawable[] screenIcons;
        Context context;

        public RecyclerViewAdapter(Context context, String[] titles, Drawable[] icons, int index) {
            screenTitles = titles;
            screenIcons = icons;
            this.context = context;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView icon;
            public TextView title;
            public TextView txtCoin;
            public LinearLayout layoutItem;

            public ViewHolder(View v) {
                super(v);
                icon = v.findViewById(R.id.icon);
                title = v.findViewById(R.id.title);
                layoutItem = v.findViewById(R.id.layoutItem);
            }
        }

        /**
         * Row count comes from the titles alone.
         */
        @Override
        public int getItemCount() {
            return screenTitles.length;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.icon.setImageDrawable(screenIcons[position]);
            holder.title.setText(screenTitles[position]);

            holder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the tapped row and rebinds every row.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    // Row positions: 0 rate prompt, 1 share, 2 contact email, 3 privacy policy, 4
                    // terms; any other position only closes the drawer.
                    if (position == 0) {
                        showRateUs();

                    } else if (position == 1) {
                        shareApp();

                    } else if (position == 2) {
                        openGmailApp(HomeActivity.this);

                    } else if (position == 3) {
                        // nextInt(5) returns 0 to 4, so this branch runs on about one tap in five;
                        // otherwise the policy screen opens directly.
                        if (new Random().nextInt(5) == 3) {

                            // When requestNewInterstitial reports true, opening the policy screen
                            // waits for the ad's close callback instead of happening here.
                            if (MainApplication.getInstance().requestNewInterstitial()) {

                                PublisherInterstitialAd mInterstitialAd = MainApplication.getInstance().mInterstitialAd;
                                AdListener adListener = new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        // On close, the shared ad and its request are cleared on
                                        // MainApplication and LoadAds is called before the screen
                                        // opens.
                                        MainApplication.getInstance().mInterstitialAd.setAdListener(null);
                                        MainApplication.getInstance().mInterstitialAd = null;
                                        MainApplication.getInstance().ins_adRequest = null;
                                        MainApplication.getInstance().LoadAds();

                                        Intent i = new Intent(HomeActivity.this, PrivacyPolicyActivity.class);
                                        startActivity(i);
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        super.onAdFailedToLoad(errorCode);
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                    }
                                };
                                mInterstitialAd.setAdListener(adListener);

                            } else {
                                // requestNewInterstitial returned false, so the screen opens
                                // straight away.
                                Intent i = new Intent(HomeActivity.this, PrivacyPolicyActivity.class);
                                startActivity(i);
                            }
                        } else {
                            Intent i = new Intent(HomeActivity.this, PrivacyPolicyActivity.class);
                            startActivity(i);
                        }
                    } else if (position == 4) {
                        // Same one-in-five ad flow as row 3, ending on the terms screen.
                        if (new Random().nextInt(5) == 3) {

                            if (MainApplication.getInstance().requestNewInterstitial()) {
                                PublisherInterstitialAd mInterstitialAd = MainApplication.getInstance().mInterstitialAd;
                                AdListener adListener = new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        MainApplication.getInstance().mInterstitialAd.setAdListener(null);
                                        MainApplication.getInstance().mInterstitialAd = null;
                                        MainApplication.getInstance().ins_adRequest = null;
                                        MainApplication.getInstance().LoadAds();

                                        Intent i = new Intent(HomeActivity.this, TermsConditionActivity.class);
                                        startActivity(i);
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        super.onAdFailedToLoad(errorCode);
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                    }
                                };
                                mInterstitialAd.setAdListener(adListener);

                            } else {
                                Intent i = new Intent(HomeActivity.this, TermsConditionActivity.class);
                                startActivity(i);
                            }
                        } else {
                            Intent i = new Intent(HomeActivity.this, TermsConditionActivity.class);
                            startActivity(i);
                        }
                    }

                    // Closes the drawer after any row, including when an activity start waits for
                    // an ad callback.
                    DrawerLayout drawer = findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(Gravity.START);
                }
            });
        }

        /**
         * attachToRoot is false because the RecyclerView adds the row view itself; the parent is
         * still passed so the layout params from item_option apply.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_option, parent, false);
            return new ViewHolder(v);
        }
    }

    /**
     * Opens a compose screen addressed to Constant.contactEmail with a fixed subject.
     * ACTION_SENDTO with a mailto: URI is offered only to apps that handle email; if none is
     * installed, a toast is shown instead.
     */
    public void openGmailApp(Context context) {
        String[] TO = {Constant.contactEmail};
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact Backup");
        try {
            startActivity(emailIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(HomeActivity.this, "Mail account not configured", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for confirmation before opening the store page; with setCancelable(false) the dialog
     * can't be dismissed by back, only by its buttons.
     */
    private void showRateUs() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setMessage("Are you sure you want to rate this App?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                        try {
                            // Tries the store app first through the market scheme; without one
                            // installed, the same page opens through the web URL.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }


    /**
     * Shares a plain-text recommendation, with the store link built from the application ID,
     * through a chooser; any exception is ignored, so the tap then does nothing.
     */
    private void shareApp() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Hapus File Duplikat");
            String shareMessage = "Hapus File Duplikat\n\nLet me recommend you this application\n\n";
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID + "\n\n";

            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "choose one"));

        } catch (Exception e) {
        }
    }

    /**
     * Back does not leave directly: it shows an exit dialog with rate, share and no-thanks
     * choices, and only no-thanks finishes the activity. Any exception while building the dialog
     * is swallowed, leaving the activity open.
     */
    @Override
    public void onBackPressed() {
        try {
            Log.e("TAG", "onBackPressed: ");

            final Dialog dialog = new Dialog(HomeActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_exit1);
            // Width is the screen width from DisplayMetricsHandler minus 50 pixels; height wraps
            // the content.
            dialog.getWindow().setLayout(DisplayMetricsHandler.getScreenWidth() - 50, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Back closes the dialog, but a touch outside it does not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            LinearLayout rateus = dialog.findViewById(R.id.rateus);
            LinearLayout shareapp = dialog.findViewById(R.id.shareapp);
            LinearLayout nothnks = dialog.findViewById(R.id.nothnks);

            // Rating leaves the dialog open, unlike sharing, which dismisses it after starting the
            // chooser.
            rateus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
            });

            shareapp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        String shareMessage = getString(R.string.app_name) + "\n\nLet me recommend you this application\n\n";
                        shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID + "\n\n";

                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        startActivity(Intent.createChooser(shareIntent, "choose one"));
                        dialog.dismiss();

                    } catch (Exception e) {
                    }
                }
            });

            nothnks.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.cancel();
                    // The default back handling runs first, then finish closes the activity.
                    HomeActivity.super.onBackPressed();
                    finish();
                }
            });

        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * Resets the title view to the app name whenever a launched activity reports back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.toolbarText.setText(R.string.app_name);
    }

}
