package com.google.firebase.database;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Stand-in for Firebase Realtime Database, which no registry serves here: the JSON tree read from
 * the file that the setting firebase.database.file names (no setting: an empty tree).
 */
public class FirebaseDatabase {

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference() {
        String file = System.getProperty("firebase.database.file");
        if (file != null) {
            try (Reader reader = new FileReader(file)) {
                return new DatabaseReference(JsonParser.parseReader(reader).getAsJsonObject());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new DatabaseReference(new JsonObject());
    }
}
