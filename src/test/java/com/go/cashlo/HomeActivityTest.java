package com.go.cashlo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends AppHarness {

    @Test
    public void firstLaunchShowsHomeTabsAndLanguageDialog() throws Exception {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("MyFragment") != null);

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(11, tabs.getTabCount());
        assertEquals("For U", tabs.getTabAt(0).getText().toString());
        assertTrue(shown(activity.findViewById(R.id.fram_layout_home)));
        assertNotNull(activity.findViewById(R.id.home_btn));
    }

    @Test
    public void storedLanguageSkipsDialog() throws Exception {
        store("ROZCASH_LANGUAGE_PREF", "LANGUAGE", "Hindi");
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals("आपके लिए", pager.getAdapter().getPageTitle(0));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MyFragment"));
    }
}
