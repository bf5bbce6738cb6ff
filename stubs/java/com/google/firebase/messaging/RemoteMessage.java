// Stand-in for Firebase's RemoteMessage: a push message, its sender ("/topics/<name>" for a topic
// message) and its data pairs. Whoever plays the push server makes one and hands it to a
// FirebaseMessagingService's onMessageReceived.
package com.google.firebase.messaging;

import java.util.Map;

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
