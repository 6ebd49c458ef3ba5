/*
 * Turns a received broadcast into a status-bar notification whose text is the intent's "message"
 * extra and whose tap brings AppActivity forward.
 */
package jp.co.dalrenex.atm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * Posts a local notification showing the message of the received intent.
 * */
public class LocalNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(getClass().getSimpleName(), "push receive");
		
        // Without the extra the ID is 0, so all such notifications share one ID and each one
        // replaces the one before.
        int notificationId = intent.getIntExtra("notification_id", 0);
        String tickerMessage = intent.getStringExtra("message");
        
        Intent mainIntent = new Intent(context, AppActivity.class);
        // REORDER_TO_FRONT brings an existing AppActivity instance to the top instead of stacking
        // a new one.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse the same
        // PendingIntent, updated in place rather than duplicated.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap iconBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_small);
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(tickerMessage);
        builder.setSmallIcon(R.drawable.notify_icon);
        builder.setLargeIcon(iconBmp);
        builder.setColor(ContextCompat.getColor(context, R.color.notiicon_background));
        builder.setTicker(tickerMessage);
        // Auto-cancel removes the notification once it is tapped, and DEFAULT_ALL uses the system
        // default sound, vibration and lights.
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent(contentIntent);
        
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, builder.build());
	}
}
