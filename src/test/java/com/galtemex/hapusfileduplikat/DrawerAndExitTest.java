/*
 * Robolectric tests that start the home screen without granting storage and work the navigation
 * drawer and the exit dialog through the AppDriver helpers. tapRow opens the drawer, clicks one
 * row, and draws frames so the close animation ends. It then returns the next intent the activity
 * started, ignoring permission requests. The drawer test checks rows 0 to 4 in order: rate, share,
 * contact mail, privacy page and terms page. The exit test registers a fake browser so rating
 * resolves to the store's web page, then checks the share and leave rows.
 */
package com.galtemex.hapusfileduplikat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtemex.hapusfileduplikat.activity.HomeActivity;
import com.galtemex.hapusfileduplikat.activity.PrivacyPolicyActivity;
import com.galtemex.hapusfileduplikat.activity.TermsConditionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J6 and J7: the drawer's rows and the exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerAndExitTest extends AppDriver {

    /**
     * Store path shared by the market URI and the web URL; its id matches
     * BuildConfig.APPLICATION_ID.
     */
    private static final String STORE = "details?id=com.galtemex.hapusfileduplikat";

    private DrawerLayout drawer;

    @Before
    public void start() {
        // No storage grant is made here; nextStarted skips any permission-request intents the
        // start leaves queued.
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        drawer = activity.findViewById(R.id.drawer_layout);
    }

    /** Taps drawer row i and lets the drawer close; answers what the row started. */
    private Intent tapRow(int row) {
        // Opened without animation so the row list is laid out after a short settle.
        drawer.openDrawer(GravityCompat.START, false);
        settle(10);
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        rows.getChildAt(row).performClick();
        // The close is animated, so a second of drawn frames is needed before the drawer reports
        // closed.
        drawFrames();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Answers null when the row started nothing, as with the rate row, which shows a dialog
        // first.
        return nextStarted();
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share rows wrap their intent in a chooser; the wrapped intent is the one that carries
        // the MIME type.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private String textOf(Class<? extends android.app.Activity> screen, Intent started) {
        assertEquals(new ComponentName(activity, screen), started.getComponent());
        // Builds the started screen from the same intent so its title and body text can be read
        // from its layout.
        android.app.Activity shown = Robolectric.buildActivity(screen, started).setup().get();
        return ((TextView) shown.findViewById(R.id.pageTitle)).getText() + ": " + ((TextView) shown.findViewById(R.id.pageText)).getText();
    }

    @Test
    public void menuIconOpensTheDrawerAndEachRowDoesItsJob() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation icon has no id here, so it is found as the toolbar's ImageButton child
        // and clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        drawFrames();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Row 0 starts nothing itself; it shows a dialog whose positive button opens the market
        // URI.
        assertEquals(null, tapRow(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(10);
        assertEquals("market://" + STORE, nextStarted().getDataString());

        // Rows 1 to 4 in turn: a chooser for plain text, a SENDTO mail to the contact address,
        // then the privacy and terms pages.
        assertEquals("text/plain", chosen(tapRow(1)).getType());
        Intent mail = tapRow(2);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Constant.contactEmail, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(textOf(PrivacyPolicyActivity.class, tapRow(3)).startsWith("Privacy policy: This app reads"));
        assertTrue(textOf(TermsConditionActivity.class, tapRow(4)).startsWith("Terms and conditions: Files that you check"));
    }

    @Test
    public void contactWithoutAMailAppShowsAToast() {
        // checkActivities makes startActivity throw when nothing resolves the intent; the contact
        // row must then start nothing and show the toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(null, tapRow(2));
        assertEquals("Mail account not configured", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsTheExitDialogWhoseRowsRateShareAndLeave() {
        // No store app: rating falls back to the store's web page.
        shadowOf(activity.getApplication()).checkActivities(true);
        // A fake browser resolves the web URL and any chooser, so only those intents can start
        // while activity checking is on.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + STORE));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(Intent.createChooser(new Intent(), null), browser);

        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.rateus).performClick();
        // Rating opens the web page and leaves the dialog up, while sharing below closes it.
        assertEquals(web.getData(), nextStarted().getData());
        assertTrue(exit.isShowing());

        exit.findViewById(R.id.shareapp).performClick();
        assertEquals("text/plain", chosen(nextStarted()).getType());
        assertFalse(exit.isShowing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.nothnks).performClick();
        // The third row leaves the app by finishing the activity.
        assertTrue(activity.isFinishing());
    }
}
