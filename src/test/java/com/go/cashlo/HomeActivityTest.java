/*
 * Robolectric tests that launch HomeActivity, click its views and check the tabs, bottom-bar
 * icons, language dialog, update dialog and write prompt it shows. State goes in and out through
 * the AppHarness helpers. store seeds shared preferences and stored reads them back. nextStarted
 * returns the next intent the app started. The system property firebase.database.file names the
 * JSON file the database content is read from. Each test seeds preferences and the database before
 * launching, because the activity reads them while it is set up.
 */
package com.go.cashlo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.go.cashlo.Fragment.EarnFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class HomeActivityTest extends AppHarness {

    /**
     * setupActivity creates, starts and resumes the activity. The waitFor condition is already
     * true, so the call adds only what waitFor does before its first check. Tests that need a
     * result wait on a real condition themselves.
     */
    private static HomeActivity launch() throws Exception {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        waitFor(() -> true);
        return activity;
    }

    /**
     * Reads the drawable resource id an ImageView was given, through the Robolectric shadow of its
     * drawable, so tests can compare it with R.drawable constants.
     */
    private static int image(HomeActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * No language is stored here. The activity shows 11 tabs, "For U" at position 0 and
     * "Education" at 10, keeps the home frame visible and adds the language dialog under the tag
     * MyFragment.
     */
    @Test
    public void firstLaunchShowsHomeTabsAndLanguageDialog() throws Exception {
        HomeActivity activity = launch();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(11, tabs.getTabCount());
        assertEquals("For U", tabs.getTabAt(0).getText().toString());
        assertEquals("Education", tabs.getTabAt(10).getText().toString());
        assertTrue(shown(activity.findViewById(R.id.fram_layout_home)));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("MyFragment"));
    }

    @Test
    public void languageDialogMarksTheStoredLanguageAndATapStoresAndRestarts() throws Exception {
        HomeActivity activity = launch();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MyFragment");
        assertEquals(Color.WHITE, ((TextView) dialog.getView().findViewById(R.id.eng_tv)).getCurrentTextColor());

        dialog.getView().findViewById(R.id.hindi_btn).performClick();
        assertEquals("Hindi", stored("ROZCASH_LANGUAGE_PREF", "LANGUAGE"));
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The relaunch reads the preference the click wrote, so page 0 gets a Hindi title instead
        // of "For U". Because a language is now set, no MyFragment dialog is added.
        HomeActivity again = launch();
        ViewPager pager = again.findViewById(R.id.viewpager);
        assertEquals("आपके लिए", pager.getAdapter().getPageTitle(0));
        assertNull(again.getSupportFragmentManager().findFragmentByTag("MyFragment"));
    }

    @Test
    public void eachBottomButtonShowsItsTabAndSetsTheIcons() throws Exception {
        store("ROZCASH_LANGUAGE_PREF", "LANGUAGE", "English");
        HomeActivity activity = launch();
        activity.findViewById(R.id.video_btn).performClick();
        assertTrue(shown(activity.findViewById(R.id.fram_layout_video)));
        assertFalse(shown(activity.findViewById(R.id.fram_layout_home)));
        assertEquals(R.drawable.ic_multimedia, image(activity, R.id.video_img));
        assertEquals(R.drawable.ic_home_black, image(activity, R.id.home_img));

        activity.findViewById(R.id.earn_btn).performClick();
        assertTrue(shown(activity.findViewById(R.id.fram_layout_earn)));
        assertFalse(shown(activity.findViewById(R.id.fram_layout_video)));
        // The earn tab also hides hot_bubble_layout.
        assertFalse(shown(activity.findViewById(R.id.hot_bubble_layout)));
        assertEquals(R.drawable.ic_money, image(activity, R.id.earn_img));

        activity.findViewById(R.id.profile_btn).performClick();
        assertTrue(shown(activity.findViewById(R.id.fram_layout_profile)));
        assertEquals(R.drawable.ic_user, image(activity, R.id.profile_img));
        assertEquals(R.drawable.ic_money_nav, image(activity, R.id.earn_img));

        activity.findViewById(R.id.home_btn).performClick();
        assertTrue(shown(activity.findViewById(R.id.fram_layout_home)));
        assertFalse(shown(activity.findViewById(R.id.fram_layout_profile)));
        assertEquals(R.drawable.ic_home, image(activity, R.id.home_img));
        assertEquals(R.drawable.ic_user_black, image(activity, R.id.profile_img));
    }

    @Test
    public void afterRecreationTheButtonsStillWorkAndLeavingTheVideosRemovesThem() throws Exception {
        store("ROZCASH_LANGUAGE_PREF", "LANGUAGE", "English");
        // recreate() destroys and rebuilds the activity, so the clicks below test the listeners
        // bound on the new instance.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().recreate().get();
        activity.findViewById(R.id.video_btn).performClick();
        // Fragment changes can land after the click returns, so the test waits on the fragment's
        // presence or absence rather than asserting at once.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fram_layout_video) != null);
        activity.findViewById(R.id.earn_btn).performClick();
        assertTrue(shown(activity.findViewById(R.id.fram_layout_earn)));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fram_layout_video) == null);
        // Exactly one EarnFragment after recreation plus a click means neither step added a second
        // copy.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof EarnFragment).count());
    }

    @Test
    public void anotherVersionInTheDatabaseOffersTheUpdate() throws Exception {
        // The test database holds an update entry for a version other than the app's, so launch
        // shows the update AlertDialog. Its positive button starts ACTION_VIEW for the update URL.
        System.setProperty("firebase.database.file", "stubs/firebase-database.json");
        store("ROZCASH_LANGUAGE_PREF", "LANGUAGE", "English");
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New Update Available !", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        Intent update = nextStarted();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://backend.example/media/update.apk", update.getDataString());
    }

    @Test
    public void theSameVersionOffersNoUpdate() throws Exception {
        // A temporary database file has Update set to On with Version_code 1. The test treats 1 as
        // the app's own version code and expects no dialog.
        File database = File.createTempFile("database", ".json");
        Files.writeString(database.toPath(), "{\"u\": {\"Update\": \"On\", \"Version_code\": 1, \"Update_Url\": \"x\"}}");
        System.setProperty("firebase.database.file", database.getPath());
        store("ROZCASH_LANGUAGE_PREF", "LANGUAGE", "English");
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void signedInFirstLaunchPromptsToWriteOnce() throws Exception {
        FirebaseAuth.getInstance().signInWithCustomToken("u1");
        store("ROZCASH_LANGUAGE_PREF", "LANGUAGE", "English");
        launch();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.write_artical_btn).performClick();
        Intent write = nextStarted();
        assertEquals(UploadPostActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("New Post", write.getStringExtra("key"));
        assertFalse(prompt.isShowing());
        assertEquals("u1", stored("SP_USER", "Current_USERID"));

        // The second launch shows no new dialog, so the latest dialog is still the first prompt.
        launch();
        assertEquals(prompt, ShadowDialog.getLatestDialog());
    }
}
