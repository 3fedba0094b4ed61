/*
 * Holds one notification, built whole by the constructor and read-only afterwards. In
 * NotificationAdapter, type picks the screen a tap opens ("Follow" opens a profile), and id is
 * read as a user uid or a post id to match.
 */
package com.go.cashlo.Model;

public class ModelNotification {

    private String title, description, id, type, image;

    public ModelNotification(String title, String description, String id, String type, String image) {
        this.title = title;
        this.description = description;
        this.id = id;
        this.type = type;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }
}
