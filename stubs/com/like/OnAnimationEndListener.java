package com.like;

/** Stand-in for the LikeButton library's listener of the end of a like. */
public interface OnAnimationEndListener {

    void onAnimationEnd(LikeButton likeButton);
}
