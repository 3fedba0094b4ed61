/*
 * Robolectric tests for the news pages in HomeActivity's home frame. Each page lists one category
 * of posts in the stored language, loads more on scrolling to the end, starts over on
 * pull-to-refresh and shows a warning without network. tab selects a ViewPager page and returns
 * the view of the fragment the pager made for it. list and title read rows from that page's
 * RecyclerView.
 */
package com.go.cashlo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsTest extends AppHarness {

    /**
     * tab creates this on its first call and reuses it afterwards. The stored language must
     * therefore be set before the first tab call.
     */
    private HomeActivity activity;

    private View tab(int position) throws Exception {
        if (activity == null) {
            activity = Robolectric.setupActivity(HomeActivity.class);
        }
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position);
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and the
        // position, so position 5 gives the tag of the sixth page.
        String tag = "android:switcher:" + R.id.viewpager + ":" + position;
        // The page fragments live in the child manager of the fragment in fram_layout_home, not in
        // the activity's own manager.
        FragmentManager pages = activity.getSupportFragmentManager().findFragmentById(R.id.fram_layout_home).getChildFragmentManager();
        // The page fragment may not exist yet right after setCurrentItem, hence the wait.
        waitFor(() -> pages.findFragmentByTag(tag) != null);
        return pages.findFragmentByTag(tag).getView();
    }

    private static RecyclerView list(View tab) {
        return tab.findViewById(R.id.top_recycler);
    }

    /**
     * RecyclerView binds rows only during layout. title first scrolls to the row, then measures
     * and lays the list out in a 480 by 800 box. Without that, findViewHolderForAdapterPosition
     * could return null.
     */
    private static String title(RecyclerView list, int row) {
        list.scrollToPosition(row);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void firstTabListsNewestPostsOfTheLanguageAndOpensOne() throws Exception {
        // The first page loads 10 posts, with post 12 in row 0. Clicking a row starts
        // OpenPostActivity with a post URL built from the id and category, plus the title,
        // category and language as extras.
        store("ROZCASH_LANGUAGE_PREF", "LANGUAGE", "English");
        RecyclerView list = list(tab(0));
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(shown(list));
        assertEquals("Business story 12", title(list, 0));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = nextStarted();
        assertEquals(OpenPostActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://earnapp.example/EarnApp/view_post.php?id=12&cate=Business", open.getStringExtra("id"));
        assertEquals("Business story 12", open.getStringExtra("name"));
        assertEquals("Business", open.getStringExtra("category"));
        assertEquals("English", open.getStringExtra("language"));
    }

    @Test
    public void eachTabAsksForItsCategoryInTheChosenLanguage() throws Exception {
        store("ROZCASH_LANGUAGE_PREF", "LANGUAGE", "English");
        RecyclerView lifeStyle = list(tab(5));
        waitFor(() -> lifeStyle.getAdapter().getItemCount() == 1);
        assertEquals("LifeStyle story 6", title(lifeStyle, 0));
        RecyclerView politics = list(tab(6));
        waitFor(() -> politics.getAdapter().getItemCount() == 1);
        assertEquals("Political story 7", title(politics, 0));
        RecyclerView education = list(tab(10));
        waitFor(() -> education.getAdapter().getItemCount() == 1);
        assertEquals("Education story 10", title(education, 0));
    }

    @Test
    public void hindiShowsHindiTitlesAndPosts() throws Exception {
        store("ROZCASH_LANGUAGE_PREF", "LANGUAGE", "Hindi");
        RecyclerView sports = list(tab(7));
        assertEquals("खेल", ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getPageTitle(7));
        waitFor(() -> sports.getAdapter().getItemCount() == 1);
        assertEquals("खेल समाचार", title(sports, 0));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndRefreshStartsAgain() throws Exception {
        store("ROZCASH_LANGUAGE_PREF", "LANGUAGE", "English");
        View tab = tab(0);
        RecyclerView list = list(tab);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        title(list, 0);
        reachTheEndTwice(list, 12);
        assertEquals("Sports story 1", title(list, 11));

        SwipeRefreshLayout refresh = tab.findViewById(R.id.referesh_layout);
        swipe(refresh);
        assertFalse(shown(list));
        waitFor(() -> shown(list));
        assertEquals(10, list.getAdapter().getItemCount());

        // Gson's add replaces the existing "posts" member, so from here on the backend serves no
        // posts. The next refresh ends with the list shown, the shimmer hidden and zero rows.
        backend.data().add("posts", new JsonArray());
        swipe(refresh);
        waitFor(() -> shown(list));
        assertFalse(shown(tab.findViewById(R.id.shimmer_view_container)));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void withoutNetworkTheWarningShowsAndRefreshRetries() throws Exception {
        setNetwork(false);
        View tab = tab(0);
        assertTrue(shown(tab.findViewById(R.id.no_internet_layout)));
        assertFalse(shown(tab.findViewById(R.id.main_layout)));
        assertEquals("No Internet", lastToast());

        tab.findViewById(R.id.referesh_btn).performClick();
        assertTrue(shown(tab.findViewById(R.id.no_internet_layout)));

        setNetwork(true);
        tab.findViewById(R.id.referesh_btn).performClick();
        assertEquals("Connected", lastToast());
        assertTrue(shown(tab.findViewById(R.id.main_layout)));
        waitFor(() -> list(tab).getAdapter().getItemCount() == 10);
    }
}
