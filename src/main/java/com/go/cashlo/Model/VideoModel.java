/*
 * Holds one video entry: id, type, title, address, poster name and image, and like and share
 * counts. The counts are kept as strings. There are only getters, so the fields are filled by
 * reflection.
 */
package com.go.cashlo.Model;

public class VideoModel {

    private String id, type, title, url, user_name, user_image, likes, share;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getLikes() {
        return likes;
    }

    public String getShare() {
        return share;
    }
}
