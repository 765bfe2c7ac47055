/*
 * Posts a high-importance notification on a single channel and then plays a vibration of its own.
 * Callers set the sound, tap intent, vibration pattern and amplitudes through the setters before
 * calling showNotification. showNotification and vibrate both read these fields, so they stay in
 * force for every later call until they are set again. On Android O and later the channel is
 * created only once, so only the sound set at that first call becomes the channel's sound.
 */
package com.torvovio.newhiyou.app.widget.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

/**
 * Posts the app's push notifications on one channel. The sound, vibration and tap action set
 * before showNotification apply to that notification; the vibration runs on the device's vibrator,
 * each vibrating step at the next of the given amplitudes (the last one repeats).
 */
public class NotificationUtils extends ContextWrapper {

    public static final String CHANNEL_ID = "hiyou_notification";
    public static final String CHANNEL_NAME = "Notifications";

    public NotificationManager mManager;
    public long[] vibrationPattern;
    public int[] amplitudes;
    public Uri sound;
    public PendingIntent contentIntent;

    public NotificationUtils(Context base) {
        super(base);
        mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setVibrationPattern(long[] vibrationPattern) {
        this.vibrationPattern = vibrationPattern;
    }

    public void setAmplitudes(int[] amplitudes) {
        this.amplitudes = amplitudes;
    }

    public void setSound(Uri sound) {
        this.sound = sound;
    }

    public void setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
    }

    public void showNotification(int id, String title, String body, int smallIcon) {
        // Android fixes a channel's sound once the channel exists. Because the channel is built
        // only when absent, a sound set after the first showNotification reaches only the builder
        // below, not the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mManager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            if (sound != null) {
                channel.setSound(sound, new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build());
            }
            mManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        // Pre-O devices take the sound from the builder. On O and later, a sound set here is
        // ignored in favour of the channel's sound.
        if (sound != null) {
            builder.setSound(sound);
        }
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        mManager.notify(id, builder.build());
        // The vibration runs after notify, on the Vibrator directly. It uses the pattern and
        // amplitudes held in the fields, not any vibration setting of the channel.
        vibrate();
    }

    public void cancel(int id) {
        mManager.cancel(id);
    }

    public void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // With no pattern nothing vibrates, even if amplitudes are set.
        if (vibrationPattern == null || vibrator == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && amplitudes != null && amplitudes.length > 0) {
            // Even entries of the pattern are pauses, odd ones vibrate.
            int[] stepAmplitudes = new int[vibrationPattern.length];
            // Only odd slots get an amplitude; even slots stay 0, which means off. Example:
            // pattern {0,200,100,300} and amplitudes {80,255} give slot 1 → amplitudes[0]=80 and
            // slot 3 → amplitudes[1]=255. With amplitudes {80}, both slots get 80.
            for (int i = 1; i < stepAmplitudes.length; i += 2) {
                stepAmplitudes[i] = amplitudes[Math.min(i / 2, amplitudes.length - 1)];
            }
            // A repeat index of -1 plays the waveform once.
            vibrator.vibrate(VibrationEffect.createWaveform(vibrationPattern, stepAmplitudes, -1));
        } else {
            // Before O, or without amplitudes, the plain pattern plays once at the device's
            // default strength.
            vibrator.vibrate(vibrationPattern, -1);
        }
    }
}
