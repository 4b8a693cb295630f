// Stands in for Firebase's class of this name (com.google.firebase.iid.FirebaseInstanceId), which
// is not served at a version this app's code fits.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Process-wide instance ID. Its token is a random UUID string, made on first request and then
 * kept for the life of the process.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
