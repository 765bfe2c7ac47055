package com.torvovio.newhiyou.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.openduo.activities.CallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class MyFirebaseMessagingServiceTest extends AppTest {

    @Test
    public void callPushInTheBackgroundPostsARingingNotification() {
        HiyouApplication.isForeground = false;
        Bundle data = new Bundle();
        data.putString("google.message_id", "m1");
        data.putString("type", "2");
        data.putString("info", "{\"channel\":\"room-7\",\"from_user\":\"7\"}");
        data.putString("title", "Video call");
        data.putString("body", "Someone is calling you");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification("m1".hashCode());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CallActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("room-7", open.getStringExtra("key-calling-channel"));
        assertEquals("7", open.getStringExtra("key-calling-peer"));
        assertTrue(open.getBooleanExtra("from", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(0, shadowOf(manager).size());
    }
}
