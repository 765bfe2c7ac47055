/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), not the real library: a
 * push message made from a Bundle (as a test or FirebaseMessagingService gets it). Keys "from",
 * "google.message_id" and "gcm.notification.title"/"gcm.notification.body" are read as such;
 * every other string entry is data.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final String messageId;
    private final Notification notification;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        from = bundle.getString("from");
        messageId = bundle.getString("google.message_id");
        // Firebase also reads the gcm.n. prefix for the notification; this stub reads only
        // gcm.notification.
        String title = bundle.getString("gcm.notification.title");
        String body = bundle.getString("gcm.notification.body");
        notification = title != null || body != null ? new Notification(title, body) : null;
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Firebase also leaves message_type and collapse_key out of the data map; this stub
            // keeps them.
            if (value instanceof String && !key.equals("from") && !key.startsWith("google.")
                    && !key.startsWith("gcm.")) {
                data.put(key, (String) value);
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
