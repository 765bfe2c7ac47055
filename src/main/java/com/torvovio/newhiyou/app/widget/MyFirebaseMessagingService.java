/*
 * Receives Firebase Cloud Messaging callbacks. A refreshed registration token is posted to the app
 * server for the logged-in user. Data messages that arrive while HiyouApplication.isForeground is
 * false become system notifications. A data message of type "2" is handled as an incoming call:
 * its JSON "info" field supplies the channel and the caller, which go into a PendingIntent that
 * opens CallActivity, and that notification is cancelled 30 seconds later.
 */
package com.torvovio.newhiyou.app.widget;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.api.ApiRequest;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.openduo.activities.CallActivity;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.widget.notification.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token");
        // Send the FCM registration token of the logged-in user to the app server.
        if(UserManager.getInstance().getUser()!=null) {
            try {
                MReqeust reqeust = new MReqeust();
                reqeust.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
                reqeust.addParam("token", token);
                // Null is passed as the third argument, and any exception thrown while building or
                // sending the request is only printed.
                ApiRequest.post("https://api.chatapp.example/log/registrationToken", reqeust, null);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        Log.d("MyFirebaseMsgService", "foreg: " + HiyouApplication.isForeground);
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0 && !HiyouApplication.isForeground) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            NotificationUtils notificationUtils = new NotificationUtils(this);

            String type = remoteMessage.getData().get("type");
            String info = remoteMessage.getData().get("info");
            String channel = null, fromUser = null;
            // If info is missing or fails to parse, channel and fromUser stay null. That skips the
            // call setup, but the plain notification is still shown below.
            if(info != null){
                try{
                    JSONObject json = new JSONObject(info);
                    channel = json.optString("channel");
                    fromUser = json.optString("from_user");
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            // Only type "2" gets call-specific setup, after which control falls into default and
            // breaks. Any other type goes straight to showing the notification.
            if(type!=null && channel !=null && fromUser!=null) switch (type){
                case "2":{
                    notificationUtils.setVibrationPattern(new long[]{ 0, 500, 1000, 1500 });
                    notificationUtils.setAmplitudes(new int[]{20});
                    Intent intent;
                    // Both branches open CallActivity; only the notification sound differs, chosen
                    // by whether a user of sex 2 is logged in.
                    if(UserManager.getInstance().getUser()!=null &&AppUtil.getUserSex() == 2) {
                        notificationUtils.setSound(Uri.parse("android.resource://com.torvovio.newhiyou.app/2131623947"));
                        intent = new Intent(this, CallActivity.class);
                    }else{

                        notificationUtils.setSound(Uri.parse("android.resource://com.torvovio.newhiyou.app/2131623936"));
                        intent = new Intent(this, CallActivity.class);
                    }
                    // These extras carry the call channel, caller, role and origin flag to
                    // CallActivity, so the keys must match what that activity reads.
                    intent.putExtra("key-calling-channel", channel);
                    intent.putExtra("key-calling-peer", fromUser);
                    intent.putExtra("key-calling-role",1);
                    intent.putExtra("from", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Request code 5 with FLAG_UPDATE_CURRENT makes every call notification share
                    // one PendingIntent, whose extras are replaced by the latest call.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationUtils.setContentIntent(pendingIntent);

                }
                default:
                    break;
            }
            // The notification id is the hashCode of the message id, or 1 when the message has no
            // id. Title and body come from the data payload, not from a notification payload.
            notificationUtils.showNotification(remoteMessage.getMessageId()==null?1:remoteMessage.getMessageId().hashCode(), remoteMessage.getData().get("title"), remoteMessage.getData().get("body"), R.mipmap.ic_launcher);
            if(type!=null && type.equals("2")){
                // Dismiss the call notification after 30 seconds
                Handler handler = new Handler(Looper.getMainLooper());
                // The runnable is posted to the main looper and uses the same id expression as the
                // show call, so the same notification is cancelled after 30000 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notificationUtils.cancel(remoteMessage.getMessageId()==null?1:remoteMessage.getMessageId().hashCode());
                    }
                }, 30 * 1000);
            }

        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }
}
