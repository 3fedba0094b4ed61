package com.allattentionhere.autoplayvideos;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the autoplay videos library, which no registry serves here: a RecyclerView that,
 * when scrolling settles, plays the rows that are enough on screen and pauses the others.
 */
public class AAH_CustomRecyclerView extends RecyclerView {

    private Activity activity;
    private boolean playOnlyFirstVideo, checkForMp4, downloadVideos;
    private int visiblePercent = 100;

    public AAH_CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPlayOnlyFirstVideo(boolean playOnlyFirstVideo) {
        this.playOnlyFirstVideo = playOnlyFirstVideo;
    }

    public void setCheckForMp4(boolean checkForMp4) {
        this.checkForMp4 = checkForMp4;
    }

    public void setDownloadVideos(boolean downloadVideos) {
        this.downloadVideos = downloadVideos;
    }

    public void setVisiblePercent(int visiblePercent) {
        this.visiblePercent = visiblePercent;
    }

    /** Downloads the videos into the cache, where the rows play them from, when downloads are on. */
    public void preDownload(List<String> urls) {
        if (!downloadVideos) {
            return;
        }
        final List<String> copy = new ArrayList<>(urls);
        new Thread(() -> {
            for (String url : copy) {
                try (InputStream in = new URL(url).openStream()) {
                    Files.copy(in, cacheFile(activity, url).toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Downloads are saved in the app's cache directory, named by the hash code of their URL. The
     * library instead saves them under a download path that the app can set, and no such path can
     * be set here.
     */
    static File cacheFile(Context context, String url) {
        return new File(context.getCacheDir(), Integer.toHexString(url.hashCode()) + ".mp4");
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        boolean playing = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            AAH_CustomViewHolder holder = (AAH_CustomViewHolder) getChildViewHolder(child);
            Rect visible = new Rect();
            boolean enough = child.getLocalVisibleRect(visible) && child.getHeight() > 0
                    && visible.height() * 100 >= visiblePercent * child.getHeight();
            boolean playable = holder.videoUrl != null && (!checkForMp4 || holder.videoUrl.endsWith(".mp4"));
            if (enough && playable && !holder.paused && !(playOnlyFirstVideo && playing)) {
                holder.playVideo();
                playing = true;
            } else if (holder.isPlaying()) {
                holder.pauseVideo();
            }
        }
    }
}
