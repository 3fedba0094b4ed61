package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database's error; the file-backed tree gives none. */
public class DatabaseError {
}
