/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): values that the
 * database works out itself when it applies a write.
 */
package com.google.firebase.database;

import java.util.Collections;

public class ServerValue {

    /** Adds delta to the number stored where it is written, or stores delta where none is. */
    public static Object increment(long delta) {
        return Collections.singletonMap(".sv", Collections.singletonMap("increment", delta));
    }
}
