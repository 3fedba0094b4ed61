package com.allattentionhere.autoplayvideos;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

/** Stand-in for the autoplay videos library's row: plays its video in the AAH_VideoImage of its view. */
public class AAH_CustomViewHolder extends RecyclerView.ViewHolder {

    String videoUrl;
    boolean paused;
    private boolean looping, muted, started;
    private MediaPlayer player;

    public AAH_CustomViewHolder(View itemView) {
        super(itemView);
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        started = false;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void playVideo() {
        VideoView videoView = videoView(itemView);
        if (videoView == null || videoUrl == null) {
            return;
        }
        if (!started) {
            videoView.setOnPreparedListener(mp -> {
                player = mp;
                mp.setLooping(looping);
                setVolume();
            });
            File cached = AAH_CustomRecyclerView.cacheFile(itemView.getContext(), videoUrl);
            videoView.setVideoPath(cached.exists() ? cached.getPath() : videoUrl);
        }
        videoView.start();
        if (!started) {
            started = true;
            videoStarted();
        }
    }

    public void pauseVideo() {
        VideoView videoView = videoView(itemView);
        if (videoView != null) {
            videoView.pause();
        }
    }

    public boolean isPlaying() {
        VideoView videoView = videoView(itemView);
        return videoView != null && videoView.isPlaying();
    }

    public void muteVideo() {
        muted = true;
        setVolume();
    }

    public void unmuteVideo() {
        muted = false;
        setVolume();
    }

    /** Called once playback has started. */
    public void videoStarted() {
    }

    private void setVolume() {
        if (player != null) {
            player.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
        }
    }

    private static VideoView videoView(View view) {
        if (view instanceof AAH_VideoImage) {
            return ((AAH_VideoImage) view).videoView;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VideoView found = videoView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
