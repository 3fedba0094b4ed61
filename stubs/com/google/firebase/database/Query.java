package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** Stand-in for Firebase Realtime Database's query: the root's children whose child key equals a value. */
public class Query {

    private final JsonObject root;
    private final String key;
    private final String value;

    Query(JsonObject root, String key, String value) {
        this.root = root;
        this.key = key;
        this.value = value;
    }

    public Query orderByChild(String key) {
        return new Query(root, key, value);
    }

    public Query equalTo(String value) {
        return new Query(root, key, value);
    }

    /** Hands the matching children to the listener on the main thread, as Firebase does. */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        final JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> child : root.entrySet()) {
            JsonElement field = child.getValue().isJsonObject() ? child.getValue().getAsJsonObject().get(key) : null;
            if (field != null && field.isJsonPrimitive() && field.getAsString().equals(value)) {
                result.add(child.getKey(), child.getValue());
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(new DataSnapshot(result)));
        return listener;
    }
}
