/*
 * Three separate checks. The push API posts a Sender as JSON to the local backend. A freshly added
 * SearchFragment starts with its refresh spinner running. VideoPagerAdapter makes one page view
 * per VideoModel and removes it again. The backend and context come from AppHarness.
 */
package com.go.cashlo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.go.cashlo.Adapter.VideoPagerAdapter;
import com.go.cashlo.FirebaseMessage.APIService;
import com.go.cashlo.FirebaseMessage.Response;
import com.go.cashlo.FirebaseMessage.Sender;
import com.go.cashlo.Fragment.SearchFragment;
import com.go.cashlo.Model.VideoModel;
import com.go.cashlo.api.ApiClient;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreTest extends AppHarness {

    @Test
    public void sendingAPushPostsTheSenderAsJson() throws Exception {
        // execute() runs the call synchronously, so the backend has recorded the push before the
        // next line reads it.
        retrofit2.Response<Response> sent = ApiClient.getRetrofit().create(APIService.class)
                .sendNotification(new Sender(Map.of("notificationType", "News", "pId", "12"), "device-token")).execute();
        assertTrue(sent.isSuccessful());
        // The Sender's token becomes the "to" field and its map the "data" object, read here from
        // the first entry of the backend's pushes array.
        JsonObject push = backend.data().getAsJsonArray("pushes").get(0).getAsJsonObject();
        assertEquals("device-token", push.get("to").getAsString());
        assertEquals("News", push.getAsJsonObject("data").get("notificationType").getAsString());
    }

    @Test
    public void searchFragmentShowsItsSpinner() throws Exception {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        // commitNow runs the add at once, so the fragment's view is in the earn frame and the
        // spinner can be found on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fram_layout_earn, new SearchFragment(), "search").commitNow();
        SwipeRefreshLayout spinner = activity.findViewById(R.id.swipe_referesh);
        assertTrue(spinner.isRefreshing());
    }

    @Test
    public void videoPagerAdapterPagesVideoRows() {
        ViewPager pager = new ViewPager(context());
        // Two empty VideoModel rows give a count of 2. Each page is its own key object, so
        // isViewFromObject matches it with itself. After destroyItem, the pager holds no child
        // views.
        VideoPagerAdapter adapter = new VideoPagerAdapter(context(), Arrays.asList(new VideoModel(), new VideoModel()));
        assertEquals(2, adapter.getCount());
        View page = (View) adapter.instantiateItem(pager, 1);
        assertNotNull(page.findViewById(R.id.img_playback));
        assertTrue(adapter.isViewFromObject(page, page));
        adapter.destroyItem(pager, 1, page);
        assertEquals(0, pager.getChildCount());
    }
}
