/*
 * Turns a scheduled broadcast into a tapable notification. It reads the reminder text and a number
 * from the intent, offsets the number by 1400, and uses the result both as the request code of the
 * PendingIntent that opens MainActivity and as the notification id.
 */
package com.gmail.inquiries.plannerapps.check;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class AlertReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String reminder = intent.getStringExtra("remind");
        int notifyNumber = intent.getIntExtra("another", -1);
        // Example: an extra of 5 gives id 1405, and a missing extra (-1) gives 1399. Reminders
        // with different numbers get separate notifications, while the same number replaces the
        // earlier one.
        notifyNumber += 1400;
        Intent i = new Intent(context, MainActivity.class);
        // From API 23 the content intent is immutable; older versions use FLAG_UPDATE_CURRENT
        // instead.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyNumber, i, flags);
        // Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "ChannelID")
                .setSmallIcon(R.drawable.ic_access_time_black)
                .setContentTitle("Color To-do List")
                .setContentText("Reminder: " + reminder)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Without the notification permission, the method returns here and the built notification
        // is dropped.
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        notificationManager.notify(notifyNumber, builder.build());
    }
}
