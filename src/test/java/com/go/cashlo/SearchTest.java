package com.go.cashlo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.SearchView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends AppHarness {

    @Test
    public void searchLoadsTheQueryAndBackWalksTheHistoryThenCloses() throws Exception {
        store("ROZCASH_LANGUAGE_PREF", "LANGUAGE", "English");
        Robolectric.setupActivity(HomeActivity.class).findViewById(R.id.search_text).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());

        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        SearchView search = activity.findViewById(R.id.search_View);
        WebView web = activity.findViewById(R.id.webView_search);
        search.setQuery("cricket score", true);
        assertEquals("https://www.google.com/search?q=cricket%20score", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBackButtonCloses() {
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
