/*
 * Holds one followed user's uid, name and image. It has no constructor or setters, so its fields
 * are filled only by reflection.
 */
package com.go.cashlo.Model;

public class ModelFollowing {

    private String uid, name, image;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
