package com.like;

/** Stand-in for the LikeButton library's listener of a tap. */
public interface OnLikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
