package com.allattentionhere.autoplayvideos;

import androidx.recyclerview.widget.RecyclerView;

/** Stand-in for the autoplay videos library's adapter: one whose rows can play a video. */
public abstract class AAH_VideosAdapter extends RecyclerView.Adapter<AAH_CustomViewHolder> {
}
