// Stands in for Firebase's class of this name (com.google.firebase.messaging.RemoteMessage), which
// is not served at a version this app's code fits.
package com.google.firebase.messaging;

import java.util.Map;

/**
 * One push message: the sender (or "/topics/..." for a topic) and its data payload.
 */
public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
