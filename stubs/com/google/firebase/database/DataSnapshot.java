package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for Firebase Realtime Database's snapshot of one node of the tree. */
public class DataSnapshot {

    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node != null && node.isJsonObject()) {
            for (Map.Entry<String, JsonElement> child : node.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(child.getValue()));
            }
        }
        return children;
    }

    public DataSnapshot child(String key) {
        return new DataSnapshot(node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null);
    }

    /**
     * Objects and arrays give null here, unlike Firebase's Map or List; numbers stay Gson numbers,
     * not Long or Double.
     */
    public Object getValue() {
        if (node == null || !node.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive value = node.getAsJsonPrimitive();
        return value.isBoolean() ? (Object) value.getAsBoolean() : value.isNumber() ? value.getAsNumber() : value.getAsString();
    }
}
