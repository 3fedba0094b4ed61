/*
 * Tests the earn tab of HomeActivity. The tab's WebView loads the earn page for the signed-in uid,
 * and actions sent through the page's "ok" bridge start screens, show toasts or credit coins on
 * the backend. Each test signs in or stays signed out, makes sure a language is stored, and opens
 * the tab. It then calls the bridge and checks the started intent, the toast or the backend data.
 * The last tests cover page load errors and the offline warning with its refresh button.
 */
package com.go.cashlo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.google.firebase.auth.FirebaseAuth;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EarnTest extends AppHarness {

    private HomeActivity activity;

    /**
     * A null uid leaves nobody signed in. English is stored only when no language is set, so a
     * test can store another language first. The wait is needed because the tab's WebView appears
     * only after the click has been processed.
     */
    private View earn(String uid) throws Exception {
        if (uid != null) {
            FirebaseAuth.getInstance().signInWithCustomToken(uid);
        }
        if (stored("ROZCASH_LANGUAGE_PREF", "LANGUAGE") == null) {
            store("ROZCASH_LANGUAGE_PREF", "LANGUAGE", "English");
        }
        activity = Robolectric.setupActivity(HomeActivity.class);
        activity.findViewById(R.id.earn_btn).performClick();
        waitFor(() -> activity.findViewById(R.id.earn_webView) != null);
        return activity.findViewById(R.id.fram_layout_earn);
    }

    /**
     * Reduces the started intent to its short class name plus any "url" extra, or to its data
     * string when it names no component. Because waitFor(() -> true) skips the loop, it only
     * drains the main looper once.
     */
    private static String started(String action, WebView page) throws Exception {
        bridge(page, action);
        waitFor(() -> true);
        Intent intent = nextStarted();
        return intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getShortClassName()
                + (intent.hasExtra("url") ? " " + intent.getStringExtra("url") : "");
    }

    @Test
    public void earnPageLoadsForTheUserAndItsActionsOpenTheirScreens() throws Exception {
        WebView page = earn("u1").findViewById(R.id.earn_webView);
        // The signed-in uid, u1, is passed to the earn page as the uid query parameter.
        assertEquals("https://earnapp.example/EarnApp/HtmlFiles/earn_main.php?uid=u1", shadowOf(page).getLastLoadedUrl());

        assertEquals(".UploadPostActivity", started("Write", page));
        assertEquals(".RedeemActivity https://earnapp.example/EarnApp/HtmlFiles/withdraw_activity.php", started("Withdraw", page));
        // A bare address as the action opens RedeemActivity with that address in its "url" extra.
        assertEquals(".RedeemActivity https://earnapp.example/EarnApp/HtmlFiles/task.php", started("https://earnapp.example/EarnApp/HtmlFiles/task.php", page));
        // The "Open =" prefix opens the rest of the action as the data of an intent with no
        // component.
        assertEquals("https://backend.example/offer", started("Open =https://backend.example/offer", page));

        // Both completion actions only show toasts, and the expected text must match the app's
        // spelling exactly.
        bridge(page, "Comp Share");
        assertEquals("Today Share Compleate", lastToast());
        bridge(page, "Comp Watch");
        assertEquals("Today Watch Compleate", lastToast());
    }

    @Test
    public void shareAndReadOpenTheNewestPostOfTheLanguage() throws Exception {
        WebView page = earn("u1").findViewById(R.id.earn_webView);
        // Both actions open the newest English post in the sample data, id 12 in Business, with
        // the same extras NewsAdapter sends.
        for (String action : new String[] {"Share", "Read"}) {
            bridge(page, action);
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent open = nextStarted();
            assertEquals(OpenPostActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("https://earnapp.example/EarnApp/view_post.php?id=12&cate=Business", open.getStringExtra("id"));
            assertEquals("Business story 12", open.getStringExtra("name"));
            assertEquals("English", open.getStringExtra("language"));
        }
    }

    @Test
    public void shareWithNoPostInTheLanguageShowsTheError() throws Exception {
        // Telugu is stored before earn runs, so English is not applied; the sample data has no
        // Telugu post, so a toast containing "Error" appears.
        store("ROZCASH_LANGUAGE_PREF", "LANGUAGE", "Telugu");
        WebView page = earn("u1").findViewById(R.id.earn_webView);
        bridge(page, "Share");
        waitFor(() -> lastToast() != null);
        assertTrue(lastToast().contains("Error"));
    }

    @Test
    public void watchPlaysTheRewardedVideoAndCreditsTenCoins() throws Exception {
        WebView page = earn("u1").findViewById(R.id.earn_webView);
        bridge(page, "Watch");
        waitFor(() -> "+10 Coin".equals(lastToast()));
        // The first user's coins reach 60 after the +10 credit, which means the sample data starts
        // that user at 50.
        waitFor(() -> backend.data().getAsJsonArray("users").get(0).getAsJsonObject().get("coins").getAsInt() == 60);
    }

    @Test
    public void signedOutAnyActionAsksToSignUp() throws Exception {
        WebView page = earn(null).findViewById(R.id.earn_webView);
        // With nobody signed in, the uid is concatenated as the text "null". Any action then
        // starts SignupActivity and finishes the home screen.
        assertEquals("https://earnapp.example/EarnApp/HtmlFiles/earn_main.php?uid=null", shadowOf(page).getLastLoadedUrl());
        assertEquals(".SignupActivity", started("Write", page));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedPartKeepsThePageButAFailedPageShowsTheWarning() throws Exception {
        View earn = earn("u1");
        WebView page = earn.findViewById(R.id.earn_webView);
        // An error on a sub-resource keeps main_layout visible; only a main-frame error on the
        // loaded page shows no_internet_layout.
        shadowOf(page).getWebViewClient().onReceivedError(page, request("https://earnapp.example/logo.png", false), null);
        assertTrue(shown(earn.findViewById(R.id.main_layout)));
        shadowOf(page).getWebViewClient().onReceivedError(page, request(shadowOf(page).getLastLoadedUrl(), true), null);
        assertTrue(shown(earn.findViewById(R.id.no_internet_layout)));
    }

    /**
     * A minimal request in which only the address and the main-frame flag vary between calls.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void withoutNetworkTheWarningShowsAndRefreshLoads() throws Exception {
        // When offline at start, the warning shows and nothing is loaded. After the network
        // returns, the refresh button loads the earn page and shows "Connected".
        setNetwork(false);
        View earn = earn("u1");
        assertTrue(shown(earn.findViewById(R.id.no_internet_layout)));
        assertFalse(shown(earn.findViewById(R.id.main_layout)));
        assertEquals(null, shadowOf((WebView) earn.findViewById(R.id.earn_webView)).getLastLoadedUrl());

        setNetwork(true);
        earn.findViewById(R.id.referesh_btn).performClick();
        assertTrue(shown(earn.findViewById(R.id.main_layout)));
        assertEquals("Connected", lastToast());
        assertEquals("https://earnapp.example/EarnApp/HtmlFiles/earn_main.php?uid=u1",
                shadowOf((WebView) earn.findViewById(R.id.earn_webView)).getLastLoadedUrl());
    }
}
