/*
 * Robolectric tests for RedeemActivity, a WebView screen opened with a "url" extra. open builds it
 * with that extra, and page reads the last URL its WebView loaded. The invite URL loads with the
 * signed-in uid appended, while other sites go out through ACTION_VIEW unchanged. Strings passed
 * through bridge trigger page actions such as opening a page, sharing or closing. An AdView goes
 * into the banner only when the database file holds ads.
 */
package com.go.cashlo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RedeemTest extends AppHarness {

    /**
     * The URL HomeActivity's invite button passes; the other tests open it directly.
     */
    private static final String INVITE = "https://app.example/HtmlFiles/invite_activity.php";

    /**
     * As in the home tests, the always-true waitFor only adds what waitFor does before its first
     * check.
     */
    private static RedeemActivity open(String url) throws Exception {
        RedeemActivity activity = Robolectric.buildActivity(RedeemActivity.class,
                new Intent(context(), RedeemActivity.class).putExtra("url", url)).setup().get();
        waitFor(() -> true);
        return activity;
    }

    private static String page(RedeemActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void inviteOpensItsPageForTheUserWithTheDatabaseAds() throws Exception {
        System.setProperty("firebase.database.file", "stubs/firebase-database.json");
        FirebaseAuth.getInstance().signInWithCustomToken("u1");
        store("ROZCASH_LANGUAGE_PREF", "LANGUAGE", "English");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.invite_btn).performClick();
        Intent invite = nextStarted();
        assertEquals(INVITE, invite.getStringExtra("url"));

        RedeemActivity activity = open(invite.getStringExtra("url"));
        assertEquals(INVITE + "?uid=u1", page(activity));
        ViewGroup banner = activity.findViewById(R.id.Adnob_banner);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void withoutAdsInTheDatabaseNoBannerIsAdded() throws Exception {
        ViewGroup banner = open(INVITE).findViewById(R.id.Adnob_banner);
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void pageActionsOpenTheirPagesOrShare() throws Exception {
        store("ROZCASH_LANGUAGE_PREF", "refer_code", "ASHA101");
        RedeemActivity activity = open(INVITE);
        WebView page = activity.findViewById(R.id.webView);

        bridge(page, "history");
        assertEquals("https://rewards-server.example/app/HtmlFiles/redeem_history.php", nextStarted().getStringExtra("url"));
        bridge(page, "https://rewards-server.example/app/HtmlFiles/offers.php");
        assertEquals("https://rewards-server.example/app/HtmlFiles/offers.php", nextStarted().getStringExtra("url"));
        bridge(page, "facebook");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("ASHA101"));
        bridge(page, "whatsapp");
        assertEquals("com.whatsapp", nextStarted().getPackage());

        // With checkActivities(true), Robolectric fails a start whose intent no activity resolves.
        // The group action reports this by toast and keeps the page open. With the check off,
        // "Redeem Setup" starts the withdraw setup page titled "Account Setup" and finishes this
        // one.
        shadowOf((Application) context()).checkActivities(true);
        bridge(page, "whatsapp_group");
        assertEquals("Whatsapp have not been installed", lastToast());
        assertFalse(activity.isFinishing());

        shadowOf((Application) context()).checkActivities(false);
        bridge(page, "Redeem Setup");
        Intent setup = nextStarted();
        assertEquals("https://rewards-server.example/app/HtmlFiles/withdraw_setup.php", setup.getStringExtra("url"));
        assertEquals("Account Setup", setup.getStringExtra("title"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherSitesOpenOutsideWithoutTheUserId() throws Exception {
        FirebaseAuth.getInstance().signInWithCustomToken("u1");
        assertTrue(open("https://other.example/offer").isFinishing());
        Intent outside = nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://other.example/offer", outside.getDataString());

        WebView page = open(INVITE).findViewById(R.id.webView);
        // For links inside the page, shouldOverrideUrlLoading returns true and starts ACTION_VIEW,
        // so the WebView stays on the invite page.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/"));
        assertEquals("http://other.example/", nextStarted().getDataString());
        assertEquals(INVITE + "?uid=u1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void backClosesThePage() throws Exception {
        RedeemActivity activity = open(INVITE);
        bridge(activity.findViewById(R.id.webView), "Back");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkTheWarningShowsAndRefreshLoads() throws Exception {
        setNetwork(false);
        RedeemActivity activity = open(INVITE);
        assertTrue(shown(activity.findViewById(R.id.no_internet_layout)));
        assertEquals(null, page(activity));

        setNetwork(true);
        activity.findViewById(R.id.referesh_btn).performClick();
        assertTrue(shown(activity.findViewById(R.id.main_layout)));
        assertEquals(INVITE + "?uid=null", page(activity));
    }
}
