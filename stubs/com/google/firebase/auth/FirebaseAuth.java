package com.google.firebase.auth;

import java.util.UUID;

/** Stand-in for Firebase Authentication, which no registry serves here: one signed-in user, kept in memory. */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in a new user with a fresh uid. */
    public FirebaseUser signInAnonymously() {
        return signInWithCustomToken(UUID.randomUUID().toString());
    }

    /** Signs in the user whose uid is the token. */
    public FirebaseUser signInWithCustomToken(String token) {
        currentUser = new FirebaseUser(token);
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
