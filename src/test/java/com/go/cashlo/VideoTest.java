package com.go.cashlo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VideoTest extends AppHarness {

    private RecyclerView videos;

    private View row(int position) throws Exception {
        if (videos == null) {
            store("ROZCASH_LANGUAGE_PREF", "LANGUAGE", "English");
            HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
            activity.findViewById(R.id.video_btn).performClick();
            waitFor(() -> activity.findViewById(R.id.rv_home) != null);
            videos = activity.findViewById(R.id.rv_home);
            waitFor(() -> videos.getAdapter().getItemCount() == 3);
        }
        videos.scrollToPosition(position);
        videos.measure(0, 0);
        videos.layout(0, 0, 480, 800);
        return videos.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String count(String id, String field) {
        for (JsonElement video : backend.data().getAsJsonArray("videos")) {
            if (video.getAsJsonObject().get("id").getAsString().equals(id)) {
                return video.getAsJsonObject().get(field).getAsString();
            }
        }
        return null;
    }

    @Test
    public void videosLoadNewestFirstIntoRowsOfTheirTypeWithTheUsersLikes() throws Exception {
        View market = row(0);
        assertEquals(1, videos.getAdapter().getItemViewType(0));
        assertEquals(2, videos.getAdapter().getItemViewType(1));
        assertEquals("Market", text(market, R.id.title_text));
        assertEquals("Meena", text(market, R.id.name_text));
        assertEquals("7", text(market, R.id.like_text));
        waitFor(() -> "Liked".equals(text(market, R.id.like_btn)));
        View river = row(1);
        waitFor(() -> true);
        assertEquals("River", text(river, R.id.title_text));
        assertEquals("Like", text(river, R.id.like_btn));

        videos.getAdapter().bindViewHolder(videos.getChildViewHolder(row(0)), 2);
        assertEquals("Sunrise", text(market, R.id.title_text));
        Thread.sleep(300);
        waitFor(() -> "Like".equals(text(market, R.id.like_btn)));
    }

    @Test
    public void aSignedInUsersLikeIsRecordedUnderTheirId() throws Exception {
        FirebaseAuth.getInstance().signInWithCustomToken("u1");
        View sunrise = row(2);
        sunrise.findViewById(R.id.like_btn).performClick();
        waitFor(() -> "5".equals(text(sunrise, R.id.like_text)));
        assertEquals("u1", backend.data().getAsJsonArray("likes").get(1).getAsJsonObject().get("uid").getAsString());
    }

    @Test
    public void likeCountsUpAndUnlikeCountsDown() throws Exception {
        View sunrise = row(2);
        sunrise.findViewById(R.id.like_btn).performClick();
        waitFor(() -> "5".equals(text(sunrise, R.id.like_text)));
        assertEquals("5", count("1", "likes"));

        View market = row(0);
        waitFor(() -> "Liked".equals(text(market, R.id.like_btn)));
        market.findViewById(R.id.like_btn).performClick();
        waitFor(() -> "6".equals(text(market, R.id.like_text)));
        assertEquals("6", count("3", "likes"));
    }

    @Test
    public void shareHandsTheDownloadedVideoToWhatsAppAndCountsOrSaysWhatsAppIsMissing() throws Exception {
        View river = row(1);
        river.findViewById(R.id.share_btn).performClick();
        waitFor(() -> "1".equals(text(river, R.id.share_text)));
        assertEquals("1", count("2", "share"));
        waitFor(() -> shadowOf((Application) context()).peekNextStartedActivity() != null);
        Intent whatsApp = nextStarted();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        Uri video = whatsApp.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", video.getScheme());
        assertEquals(1716, context().getContentResolver().openInputStream(video).readAllBytes().length);

        shadowOf((Application) context()).checkActivities(true);
        river.findViewById(R.id.share_btn).performClick();
        waitFor(() -> "Whatsapp have not been installed".equals(lastToast()));
    }

    @Test
    public void aFailedDownloadIsSaidAndNotShared() throws Exception {
        backend.data().getAsJsonArray("videos").get(0).getAsJsonObject().addProperty("url", "http://videoapp.example/media/missing.mp4");
        View sunrise = row(2);
        sunrise.findViewById(R.id.download_btn).performClick();
        waitFor(() -> "Download failed".equals(lastToast()));
        sunrise.findViewById(R.id.share_btn).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Download failed", lastToast());
        assertNull(nextStarted());
    }

    @Test
    public void downloadSavesTheVideoUnderItsTitle() throws Exception {
        row(0).findViewById(R.id.download_btn).performClick();
        File video = new File(Environment.getExternalStorageDirectory(), "RozCash/Market.mp4");
        waitFor(() -> "Download Complete...".equals(lastToast()));
        assertEquals(1716, video.length());
    }

    @Test
    public void withNoVideosTheSpinnerStops() throws Exception {
        backend.data().add("videos", new JsonArray());
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        activity.findViewById(R.id.video_btn).performClick();
        waitFor(() -> activity.findViewById(R.id.rv_home) != null);
        View spinner = activity.findViewById(R.id.fram_layout_video).findViewById(R.id.progress_circular);
        waitFor(() -> !shown(spinner));
    }

    @Test
    public void rowsPlayPauseMuteAndUnmute() throws Exception {
        View market = row(0);
        market.findViewById(R.id.img_playback).performClick();
        assertFalse(shown(market.findViewById(R.id.img_playback2)));
        assertEquals(R.drawable.ic_volume_up, shadowOf(((ImageView) market.findViewById(R.id.img_vol)).getDrawable()).getCreatedFromResId());
        market.findViewById(R.id.img_playback).performClick();
        assertTrue(shown(market.findViewById(R.id.img_playback2)));

        market.findViewById(R.id.img_vol).performClick();
        assertEquals(R.drawable.ic_volume_off, shadowOf(((ImageView) market.findViewById(R.id.img_vol)).getDrawable()).getCreatedFromResId());
        market.findViewById(R.id.img_vol).performClick();
        assertEquals(R.drawable.ic_volume_up, shadowOf(((ImageView) market.findViewById(R.id.img_vol)).getDrawable()).getCreatedFromResId());
    }
}
