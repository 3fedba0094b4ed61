package com.google.firebase.database;

import com.google.gson.JsonObject;

/** Stand-in for Firebase Realtime Database's reference: the root of the tree. */
public class DatabaseReference extends Query {

    DatabaseReference(JsonObject root) {
        super(root, null, null);
    }
}
