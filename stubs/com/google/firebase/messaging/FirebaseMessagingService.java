/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), not the real library: a
 * plain Service with no push connection. A start intent with the action
 * com.google.firebase.MESSAGING_EVENT is handed to onMessageReceived as a RemoteMessage made from
 * its extras.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * Never called by this stub, since no token is ever issued.
     */
    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
