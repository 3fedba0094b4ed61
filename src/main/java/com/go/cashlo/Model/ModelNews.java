/*
 * Holds one news post; id, name, category and image feed NewsAdapter's row and post address. uid
 * has no getter, and the fields are filled only by reflection.
 */
package com.go.cashlo.Model;

public class ModelNews {

    private String id, uid, name, image, category;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getCategory() {
        return category;
    }
}
