/*
 * Shows a dashboard of five file-category tiles and, on a tap, turns the tile's tag into a list of
 * scan type ids that it hands to the host activity through PageChangeListener.onPageChanged(1,
 * list). Storage permission gates both the first data collection and every scan: on Android M and
 * later the read and write storage permissions are requested with code 1. Once granted, the
 * fragment flags itself and calls CollectRequiredDataListener.collectRequiredData(). A permanent
 * denial leads to a dialog that opens the app's settings with code 1005, and returning from there
 * reruns the check. The host is captured in onAttach, the tiles are found in onCreateView and
 * tagged and wired in onActivityCreated, so the calls must come in that order.
 */
package com.galtemex.hapusfileduplikat.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galtemex.hapusfileduplikat.Constant;
import com.galtemex.hapusfileduplikat.R;
import com.galtemex.hapusfileduplikat.listeners.CollectRequiredDataListener;
import com.galtemex.hapusfileduplikat.listeners.PageChangeListener;
import com.galtemex.hapusfileduplikat.share.MainApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Host callbacks, views and the collection flag live in fields because the permission callbacks,
 * dialog listeners and click handlers all read them after the lifecycle method that set them has
 * returned.
 */
public class DashboardFileFragment extends Fragment {
    /**
     * Set in onAttach only when the host implements both listener interfaces; otherwise it stays
     * null.
     */
    public Context con;
    /**
     * Kept so OpenSettingsClickListener can dismiss the dialog after launching settings.
     */
    AlertDialog permissionDialog;
    private CollectRequiredDataListener collectDataListener;
    LinearLayout documentsLayout;
    LinearLayout audiosLayout;
    LinearLayout videosLayout;
    LinearLayout imagesLayout;
    LinearLayout allFilesLayout;
    private PageChangeListener pageChangeListener;
    /**
     * The same array is used for checking and for requesting, so adding a permission here affects
     * both paths.
     */
    String[] requiredPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * One listener serves all five tiles and tells them apart by view tag.
     */
    View.OnClickListener buttonClickListener = new ButtonClick();
    /**
     * Once true, onActivityCreated no longer starts the permission flow, so a recreated view does
     * not ask again.
     */
    private boolean isRequiredDataCollected = false;

    /**
     * Must run before onActivityCreated, which sets tags and click listeners on these five
     * layouts.
     */
    private void findViews(View rootView) {
        this.documentsLayout = rootView.findViewById(R.id.document);
        this.audiosLayout = rootView.findViewById(R.id.audios);
        this.videosLayout = rootView.findViewById(R.id.videos);
        this.imagesLayout = rootView.findViewById(R.id.images);
        this.allFilesLayout = rootView.findViewById(R.id.allfiles);
    }

    /**
     * On M and later, a missing permission triggers a request whose answer arrives in
     * onRequestPermissionsResult with code 1. When all are granted, or below M where storage is
     * granted at install, it sets the flag and asks the host to collect data, but only if
     * pageChangeListener was set in onAttach.
     */
    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isPermission(getContext(), this.requiredPermissions)) {
                requestPermissions(this.requiredPermissions, 1);
            } else if (this.pageChangeListener != null) {
                this.isRequiredDataCollected = true;
                this.collectDataListener.collectRequiredData();
            }
        } else if (this.pageChangeListener != null) {
            this.isRequiredDataCollected = true;
            this.collectDataListener.collectRequiredData();
        }
    }

    /**
     * Returns the scan type ids for a tile tag. Example: tag 2 gives [2]. Tag 4, the all-files
     * tile, adds 0, 1 and 2 and then rewrites the type to 3, giving [0, 1, 2, 3]. The final add
     * runs on every path, so the list holds at least one entry.
     */
    private ArrayList<Integer> getSelectedItemsToScanfiles(int type) {
        ArrayList<Integer> scanTypeList = new ArrayList<>();
        if (type == 4) {
            scanTypeList.add(0);
            scanTypeList.add(1);
            scanTypeList.add(2);
            type = 3;
        }
        scanTypeList.add(type);
        return scanTypeList;
    }

    private void initViews(View rootView) {
        addBanner(rootView);
    }

    /**
     * Returns true below M, or when context or permissions is null. Otherwise it returns false at
     * the first permission that is not granted.
     */
    private static boolean isPermission(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the banner in code and appends it to the layoutViewAdd container. The container's
     * visibility then follows the load result: VISIBLE on load, GONE on failure.
     */
    public void addBanner(View rootView) {
        AdView mAdView = new AdView(getActivity());
        mAdView.setAdSize(AdSize.BANNER);
        final View adLayout = rootView.findViewById(R.id.layoutViewAdd);
        mAdView.setAdUnitId(Constant.bannerId);
        ((LinearLayout) adLayout).addView(mAdView);
        mAdView.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("EAB084D3071E8E4E9A5F3FFF0F04A95C").addTestDevice("5CCFF6A0E18DB2A49C41BC56ABB0C94A").addTestDevice("6EBDEC7FBC42F2BEF5DA2F25DEAC65D5").addTestDevice("28A99DFB298BBC5377501E1C5A90E2EE").addTestDevice("3C61AA36003C407DBAE9DF4532246C29").addTestDevice("79B8E876A8F384F41C9E69420F0BDC81").build());
        mAdView.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
            }

            // Collapsing the container keeps a failed ad from leaving an empty strip in the
            // layout.
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adLayout.setVisibility(View.GONE);
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                adLayout.setVisibility(View.VISIBLE);
            }

            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Tags are decimal strings "0" to "4". ButtonClick parses them with Integer.valueOf and passes
     * them to getSelectedItemsToScanfiles, so each tag number is that tile's scan type id.
     */
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.documentsLayout.setTag(Integer.toString(0));
        this.audiosLayout.setTag(Integer.toString(1));
        this.videosLayout.setTag(Integer.toString(2));
        this.imagesLayout.setTag(Integer.toString(3));
        this.allFilesLayout.setTag(Integer.toString(4));
        this.documentsLayout.setOnClickListener(this.buttonClickListener);
        this.audiosLayout.setOnClickListener(this.buttonClickListener);
        this.videosLayout.setOnClickListener(this.buttonClickListener);
        this.imagesLayout.setOnClickListener(this.buttonClickListener);
        this.allFilesLayout.setOnClickListener(this.buttonClickListener);
        if (!this.isRequiredDataCollected) {
            getPermissions();
        }
    }

    /**
     * Both casts sit in one try block. If the host is not a PageChangeListener, the exception is
     * swallowed and both listeners and con stay null. If it is one but not a
     * CollectRequiredDataListener, only pageChangeListener is set.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.pageChangeListener = (PageChangeListener) context;
            this.collectDataListener = (CollectRequiredDataListener) context;
            con = context;
        } catch (ClassCastException e) {
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_main, container, false);
        // setOnClickListener marks the view clickable even with a null listener, so the root
        // consumes taps that miss every tile instead of letting them pass to views beneath.
        rootView.findViewById(R.id.parentLayout).setOnClickListener(null);
        findViews(rootView);
        initViews(rootView);
        return rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Walks the results in order. A permission denied with a rationale still allowed sets check
     * and the loop goes on. A denial without a rationale shows the settings dialog and returns: it
     * collects data if an earlier permission had set check, otherwise it requests again. With no
     * denial at all, it collects. When every denial still allows a rationale, it requests again.
     * Example: read denied with rationale, then write denied without it, sets check at read, shows
     * the dialog at write, and calls collectRequiredData.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            int length = permissions.length;
            // set once a denied permission may still be asked for again
            boolean check = false;
            for (int i = 0; i < length; i++) {
                String permissionName = permissions[i];
                int grantResult = grantResults[i];
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    // shouldShowRequestPermissionRationale exists only from M, so below M a denial
                    // is handled as if no rationale may be shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? !shouldShowRequestPermissionRationale(permissionName) : true) {
                        show_alert();
                        if (check) {
                            this.isRequiredDataCollected = true;
                            this.collectDataListener.collectRequiredData();
                            return;
                        } else {
                            ActivityCompat.requestPermissions(getActivity(), this.requiredPermissions, 1);
                            return;
                        }
                    }
                    check = true;
                }
            }
            if (!check) {
                this.isRequiredDataCollected = true;
                this.collectDataListener.collectRequiredData();
                return;
            }
            ActivityCompat.requestPermissions(getActivity(), this.requiredPermissions, 1);
        }
    }

    /**
     * Back from this app's settings page (request 1005): scans when storage is allowed now, and
     * asks again when it is not.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1005) {
            // Either collects data at once or issues a fresh request, which can show the settings
            // dialog again.
            getPermissions();
        }
    }

    /**
     * The ViewPager calls this as pages change visibility; each time this page becomes visible the
     * host is told to show its toolbar. A call before onAttach finds no listener and does nothing
     * more.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && this.pageChangeListener != null) {
            this.pageChangeListener.hideToolbar(false);
        }
    }

    /**
     * Not cancelable, so the only way out is OK, which opens the settings page.
     */
    public void show_alert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Aplikasi ini memerlukan izin. Harap pastikan ini diaktifkan di pengaturan, lalu tekan tombol kembali untuk melanjutkan ");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new OpenSettingsClickListener());
        this.permissionDialog = builder.show();
    }

    /**
     * Every path that reaches a scan runs the same steps. Below M it skips the permission check.
     * From M on, missing permissions call getPermissions instead of changing page. With them
     * granted, the tag's id list goes to onPageChanged.
     */
    class ButtonClick implements View.OnClickListener {
        public void onClick(final View view) {
            // roughly one click in five tries to show an interstitial before scanning
            if (new Random().nextInt(5) != 0) {
                String operation = (String) view.getTag();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ArrayList<Integer> filesData = DashboardFileFragment.this.getSelectedItemsToScanfiles(Integer.valueOf(operation));
                    if (filesData.size() == 0) {
                        Toast.makeText(DashboardFileFragment.this.getContext(), "Silakan Pilih Opsi Apa Saja untuk Mulai Memindai", Toast.LENGTH_SHORT).show();
                    } else if (DashboardFileFragment.this.pageChangeListener != null) {
                        DashboardFileFragment.this.pageChangeListener.onPageChanged(1, filesData);
                    }
                } else if (DashboardFileFragment.isPermission(DashboardFileFragment.this.getContext(), DashboardFileFragment.this.requiredPermissions)) {
                    ArrayList<Integer> filesData = DashboardFileFragment.this.getSelectedItemsToScanfiles(Integer.valueOf(operation));
                    if (filesData.size() == 0) {
                        Toast.makeText(DashboardFileFragment.this.getContext(), "Silakan Pilih Opsi Apa Saja untuk Mulai Memindai", Toast.LENGTH_SHORT).show();
                    } else if (DashboardFileFragment.this.pageChangeListener != null) {
                        DashboardFileFragment.this.pageChangeListener.onPageChanged(1, filesData);
                    }
                } else {
                    DashboardFileFragment.this.getPermissions();
                }
            } else if (MainApplication.getInstance().requestNewInterstitial()) {
                // The listener goes on the application-wide interstitial. On close it detaches
                // itself, clears the ad and its request, and calls LoadAds before running the
                // scan.
                MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        super.onAdClosed();
                        MainApplication.getInstance().mInterstitialAd.setAdListener(null);
                        MainApplication.getInstance().mInterstitialAd = null;
                        MainApplication.getInstance().ins_adRequest = null;
                        MainApplication.getInstance().LoadAds();
                        // The view is captured as final, so its tag is read only when the ad
                        // closes.
                        String operation = (String) view.getTag();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            ArrayList<Integer> filesData = DashboardFileFragment.this.getSelectedItemsToScanfiles(Integer.valueOf(operation));
                            if (filesData.size() == 0) {
                                Toast.makeText(DashboardFileFragment.this.getContext(), "Silakan Pilih Opsi Apa Saja untuk Mulai Memindai", Toast.LENGTH_SHORT).show();
                            } else if (DashboardFileFragment.this.pageChangeListener != null) {
                                DashboardFileFragment.this.pageChangeListener.onPageChanged(1, filesData);
                            }
                        } else if (DashboardFileFragment.isPermission(DashboardFileFragment.this.getContext(), DashboardFileFragment.this.requiredPermissions)) {
                            ArrayList<Integer> filesData = DashboardFileFragment.this.getSelectedItemsToScanfiles(Integer.valueOf(operation));
                            if (filesData.size() == 0) {
                                Toast.makeText(DashboardFileFragment.this.getContext(), "Silakan Pilih Opsi Apa Saja untuk Mulai Memindai", Toast.LENGTH_SHORT).show();
                            } else if (DashboardFileFragment.this.pageChangeListener != null) {
                                DashboardFileFragment.this.pageChangeListener.onPageChanged(1, filesData);
                            }
                        } else {
                            DashboardFileFragment.this.getPermissions();
                        }
                    }

                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });
            } else {
                String operation = (String) view.getTag();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ArrayList<Integer> filesData = DashboardFileFragment.this.getSelectedItemsToScanfiles(Integer.valueOf(operation));
                    if (filesData.size() == 0) {
                        Toast.makeText(DashboardFileFragment.this.getContext(), "Silakan Pilih Opsi Apa Saja untuk Mulai Memindai", Toast.LENGTH_SHORT).show();
                    } else if (DashboardFileFragment.this.pageChangeListener != null) {
                        DashboardFileFragment.this.pageChangeListener.onPageChanged(1, filesData);
                    }
                } else if (DashboardFileFragment.isPermission(DashboardFileFragment.this.getContext(), DashboardFileFragment.this.requiredPermissions)) {
                    ArrayList<Integer> filesData = DashboardFileFragment.this.getSelectedItemsToScanfiles(Integer.valueOf(operation));
                    if (filesData.size() == 0) {
                        Toast.makeText(DashboardFileFragment.this.getContext(), "Silakan Pilih Opsi Apa Saja untuk Mulai Memindai", Toast.LENGTH_SHORT).show();
                    } else if (DashboardFileFragment.this.pageChangeListener != null) {
                        DashboardFileFragment.this.pageChangeListener.onPageChanged(1, filesData);
                    }
                } else {
                    DashboardFileFragment.this.getPermissions();
                }
            }
        }
    }

    public void updateDashboardContent(HashMap<String, ArrayList<File>> filesData) {
    }

    /**
     * Opens this app's detail page in system settings by a package URI. Code 1005 routes the
     * return through onActivityResult, which reruns getPermissions. The dialog is dismissed after
     * the settings activity is started.
     */
    class OpenSettingsClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", DashboardFileFragment.this.getActivity().getPackageName(), null));
            DashboardFileFragment.this.startActivityForResult(intent, 1005);
            DashboardFileFragment.this.permissionDialog.dismiss();
        }
    }


}
