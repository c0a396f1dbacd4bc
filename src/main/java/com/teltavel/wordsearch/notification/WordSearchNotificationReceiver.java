/*
 * Builds and posts a notification when its broadcast arrives, with a word from the intent as the
 * text. The id extra is used both as the PendingIntent request code and as the notification id.
 * Reminders with different ids therefore stay apart, while a repeated id replaces the earlier
 * notification. Tapping starts the splash screen in a new task, and the notification then clears
 * itself.
 */
package com.teltavel.wordsearch.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltavel.wordsearch.R;
import com.teltavel.wordsearch.SplashActivity;

/**
 * Posts the daily reminder when its alarm fires; tapping it opens the app.
 */
public class WordSearchNotificationReceiver extends BroadcastReceiver {

    /**
     * Extra holding the reminder's id, used as the notification id.
     */
    public static final String NOTIFICATION_ID = "notification_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives id 0, which all such intents then share.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        Intent openApp = new Intent(context, SplashActivity.class);
        openApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT: a pending intent that already exists under this request code takes
        // this intent's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, openApp, PendingIntent.FLAG_UPDATE_CURRENT);
        // Auto-cancel removes the notification once its content intent is tapped; the text is
        // empty when the "word" extra is absent.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(intent.getStringExtra("word"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }
}
