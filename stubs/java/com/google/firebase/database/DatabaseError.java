/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase). The stand-in has no
 * server and no rules, so it never cancels a listener.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
