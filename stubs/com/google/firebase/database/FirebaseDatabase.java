/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database is not
 * served here). It holds only the members the app calls and serves the JSON tree in
 * stubs/firebase-database.json in place of the remote database.
 */
package com.google.firebase.database;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The reference to the root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference();
    }
}
