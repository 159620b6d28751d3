/*
 * Robolectric tests of the scan and results flow. Each test writes sample files to external
 * storage and starts the home screen. Storage answers are fed back through AppDriver, and the test
 * waits for the progress dialog to close before reading the groups the activity returns from
 * getDuplicates. Result-page tests tap a dashboard tile, wait for the tab's RecyclerView to be
 * loaded and laid out, and compare its rows as "Group N" and "[x] name" strings. The remaining
 * tests cover deleting checked copies, opening a row in a viewer chooser, and splitting files of
 * equal size but different content into separate groups.
 */
package com.galtemex.hapusfileduplikat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtemex.hapusfileduplikat.activity.HomeActivity;
import com.galtemex.hapusfileduplikat.customviews.FixedFilesViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/**
 * J2 to J5: the storage permission and scan, the results pages, delete, and opening a file.
 */
@RunWith(RobolectricTestRunner.class)
public class FindDuplicatesTest extends AppDriver {

    /**
     * Both mp3 copies share these bytes, as do the two mp4 copies in the viewer test; the results
     * keep them on separate tabs, since each tab asks only for its own extension keys.
     */
    private static final byte[] SONG = "the same song".getBytes();

    /**
     * Three identical pairs, one per category, plus other.txt, which shares the folder and the
     * 7-byte size of the notes files but not their content; the two notes files are returned for
     * later existence checks.
     */
    private File[] writeSamples() throws IOException {
        write("Music/song.mp3", SONG);
        write("Download/song.mp3", SONG);
        write("Pictures/photo.jpg", new byte[]{1, 2, 3});
        write("DCIM/photo.jpg", new byte[]{1, 2, 3});
        write("Documents/other.txt", "notes-B".getBytes());
        return new File[]{write("Documents/notes.txt", "notes-A".getBytes()), write("Download/notes.txt", "notes-A".getBytes())};
    }

    private TabLayout tabs() {
        return scanningPage().getView().findViewById(R.id.tabs);
    }

    private FixedFilesViewPager homePager() {
        return activity.findViewById(R.id.viewpager);
    }

    @Test
    public void grantedPermissionScansStorageBehindTheProgressDialog() throws Exception {
        writeSamples();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // The first start asks for storage; answering with a grant is what starts the scan here.
        answerStorage(PackageManager.PERMISSION_GRANTED);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // One .txt group of two files, the notes pair; other.txt, the same size but different
        // bytes, is left out.
        HashMap<Long, ArrayList<File>> txt = activity.getDuplicates("txt");
        assertEquals(1, txt.size());
        assertEquals(2, txt.values().iterator().next().size());
    }

    /** After a late grant the scan runs behind the progress dialog and finds the written pair. */
    private void assertScansAndFinds(int groups) throws Exception {
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // Only .txt groups are counted, so the expected number is 1 for the notes pair and 2 once
        // b1 and b2 are added.
        assertEquals(groups, activity.getDuplicates("txt").size());
    }

    @Test
    public void deniedPermissionLeadsToSettingsOrIsAskedAgainAndALateGrantScans() throws Exception {
        writeSamples();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // Denied for good (no rationale): the alert, whose OK opens this app's settings page.
        answerStorage(PackageManager.PERMISSION_DENIED);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // OK on the alert leads to this app's settings page, addressed by its package URI.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(10);
        Intent settings = nextStarted();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.galtemex.hapusfileduplikat", settings.getDataString());
        assertFalse(alert.isShowing());
        // The system refuses the dashboard's new ask at once; storage is then allowed in settings.
        answerStorage(PackageManager.PERMISSION_DENIED);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // The settings screen returns with a cancelled result; the test expects the activity to
        // check storage again then and scan.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertScansAndFinds(1);

        // Denied with a rationale: asked again, with no alert, and allowed there.
        shadowOf(activity.getApplication()).denyPermissions(STORAGE);
        write("Notes/b1.txt", "other".getBytes());
        write("Notes/b2.txt", "other".getBytes());
        // Clears the recorded alert so the null check below proves that no new alert appeared.
        ShadowAlertDialog.reset();
        for (String permission : STORAGE) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // A tile tap without permission issues a fresh storage request instead of scanning.
        activity.findViewById(R.id.images).performClick();
        ShadowActivity.PermissionsRequest tileRequest = shadowOf(activity).getLastRequestedPermission();
        answerStorage(PackageManager.PERMISSION_DENIED);
        // Denying with a rationale makes the activity ask again, which shows as a new request
        // object with code 1.
        assertNotSame(tileRequest, shadowOf(activity).getLastRequestedPermission());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        answerStorage(PackageManager.PERMISSION_GRANTED);
        assertScansAndFinds(2);
    }

    @Test
    public void tileWithoutPermissionAsksAgainInsteadOfScanning() {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        answerStorage(PackageManager.PERMISSION_DENIED);
        // The re-request that follows a denial for good is refused by the system at once.
        answerStorage(PackageManager.PERMISSION_DENIED);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();

        tapTile(R.id.allfiles);

        assertNotSame(before, shadowOf(activity).getLastRequestedPermission());
        // The code is masked to its low 16 bits, where the support library keeps the caller's own
        // request code.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode & 0xffff);
        // The pager stays on the dashboard and no progress dialog shows, so no scan started.
        assertEquals(0, homePager().getCurrentItem());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void allFilesTileListsEachCategorysGroupsOnItsTab() throws Exception {
        writeSamples();
        startScanned();

        tapTile(R.id.allfiles);

        // The tile moves the home pager to the scanning page, which hides the toolbar.
        assertEquals(1, homePager().getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        // In each group the first file is kept unchecked and the copy after it is checked.
        assertEquals(Arrays.asList("Group 1", "[ ] notes.txt", "[x] notes.txt"), rows(resultsOf("Documents")));
        assertEquals(Arrays.asList("Group 1", "[ ] song.mp3", "[x] song.mp3"), rows(resultsOf("Audios")));
        // Only the shown tab and its neighbours have pages, so Images at index 3 must be selected
        // before its list exists.
        tabs().getTabAt(3).select();
        assertEquals(Arrays.asList("Group 1", "[ ] photo.jpg", "[x] photo.jpg"), rows(resultsOf("Images")));
        // Four tabs, one per category: Documents, Audios, Videos and Images, in that order.
        assertEquals(4, tabs().getTabCount());
    }

    @Test
    public void deleteRemovesTheCheckedCopiesAndBackReturnsToTheDashboard() throws Exception {
        File[] notes = writeSamples();
        startScanned();
        tapTile(R.id.document);
        final RecyclerView list = resultsOf("Documents");
        // Delete sits beside the list in the same tab layout.
        View deleteButton = ((View) list.getParent()).findViewById(R.id.delete);
        // Child 2 is the checked copy, after the Group 1 header and the kept file.
        View copy = list.getChildAt(2);

        // Unchecking the only checked copy leaves nothing to delete.
        copy.findViewById(R.id.checked).performClick();
        assertFalse(deleteButton.isEnabled());
        copy.findViewById(R.id.checked).performClick();
        assertTrue(deleteButton.isEnabled());

        deleteButton.performClick();
        // Waits for the reload: with one notes file gone the pair is no longer a group and the tab
        // empties.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 0;
            }
        });
        // Exactly one of the two notes files survives.
        assertTrue(notes[0].exists() != notes[1].exists());
        // other.txt was never in a group, so it is untouched.
        assertTrue(new File(notes[0].getParentFile(), "other.txt").exists());

        // Back on the scanning page returns the pager to the dashboard and shows the toolbar
        // again; 600 ms covers the page change.
        scanningPage().getView().findViewById(R.id.back).performClick();
        settle(600);
        assertEquals(0, homePager().getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void tappingAnAudioVideoOrImageRowOpensItsViewerChooser() throws Exception {
        writeSamples();
        write("Movies/clip.mp4", SONG);
        write("Download/clip.mp4", SONG);
        startScanned();
        tapTile(R.id.allfiles);

        // Child 1 is the kept file of the first group; a tap opens a chooser that wraps a typed
        // view intent.
        resultsOf("Audios").getChildAt(1).performClick();
        Intent audio = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", audio.getType());

        tabs().getTabAt(2).select();
        resultsOf("Videos").getChildAt(1).performClick();
        Intent video = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", video.getType());
        // Videos and images are passed as content URIs with read permission granted, under the
        // app's own authority.
        assertEquals("content", video.getData().getScheme());
        assertTrue((video.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        tabs().getTabAt(3).select();
        resultsOf("Images").getChildAt(1).performClick();
        Intent image = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", image.getData().getScheme());
        assertEquals("com.galtemex.hapusfileduplikat", image.getData().getAuthority());
    }

    @Test
    public void identicalSetsThatShareASizeAreSeparateGroups() throws Exception {
        // Both sets are nine bytes long, so equal size alone must not merge them.
        write("Notes/a1.txt", "AAAA-1111".getBytes());
        write("Notes/a2.txt", "AAAA-1111".getBytes());
        write("Notes/a3.txt", "AAAA-1111".getBytes());
        write("Notes/b1.txt", "BBBB-2222".getBytes());
        write("Notes/b2.txt", "BBBB-2222".getBytes());
        startScanned();

        // Each group becomes its sorted names plus its count, so the check ignores map and list
        // order.
        HashSet<String> groups = new HashSet<>();
        for (ArrayList<File> files : activity.getDuplicates("txt").values()) {
            TreeSet<String> names = new TreeSet<>();
            for (File file : files) {
                names.add(file.getName());
            }
            groups.add(names + " x" + files.size());
        }
        assertEquals(new HashSet<>(Arrays.asList("[a1.txt, a2.txt, a3.txt] x3", "[b1.txt, b2.txt] x2")), groups);
    }

    /**
     * Above 3000 bytes only three 512-byte windows are compared: every window, byte for byte.
     */
    @Test
    public void largeFilesDifferingInTheFirstWindowOrInNonTextBytesAreNotDuplicates() throws Exception {
        // a and b differ only at byte 50.
        byte[] a = new byte[4000];
        byte[] b = a.clone();
        b[50] = 7;
        write("a1.txt", a);
        write("a2.txt", b);
        // c and d differ only at byte 2300, with values 0x80 and 0x81 outside the text range.
        byte[] c = new byte[4001];
        byte[] d = c.clone();
        c[2300] = (byte) 0x80;
        d[2300] = (byte) 0x81;
        write("b1.txt", c);
        write("b2.txt", d);
        // Only this 4002-byte pair is identical, so exactly one group of two is expected.
        write("c1.txt", new byte[4002]);
        write("c2.txt", new byte[4002]);
        startScanned();

        HashMap<Long, ArrayList<File>> txt = activity.getDuplicates("txt");
        assertEquals(1, txt.size());
        assertEquals(2, txt.values().iterator().next().size());
    }
}
