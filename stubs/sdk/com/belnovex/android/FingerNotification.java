// Stand-in for the push SDK (com.belnovex.android): builds and shows the notification of a push.
package com.belnovex.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

/**
 * The push's data.title and data.message are the notification's title and text. The channel is
 * the one createChannel made (a default channel on Android 8 and later otherwise).
 */
public class FingerNotification {
    public static final String DEFAULT_CHANNEL = "belnovex_default";

    public Context context;
    public int identifier;
    public int color;
    public int icon;
    public Bitmap largeIcon;
    public long[] vibrate;
    public int lightColor;
    public int lightOnMs;
    public int lightOffMs;
    public boolean showBadge = true;
    public String channelId;

    public FingerNotification(Context context) {
        this.context = context;
    }

    public void setNotificationIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setVibrate(long[] vibrate) {
        this.vibrate = vibrate;
    }

    public void setLights(int color, int onMs, int offMs) {
        this.lightColor = color;
        this.lightOnMs = onMs;
        this.lightOffMs = offMs;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    /** Creates the channel (Android 8 and later) with the badge setting given before, and uses it. */
    public void createChannel(String id, String name, String description) {
        channelId = id;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(description);
            channel.setShowBadge(showBadge);
            if (vibrate != null) {
                channel.enableVibration(true);
                channel.setVibrationPattern(vibrate);
            }
            if (lightOnMs > 0) {
                channel.enableLights(true);
                channel.setLightColor(lightColor);
            }
            manager().createNotificationChannel(channel);
        }
    }

    /** Shows the push; a tap fires contentIntent. */
    public void showNotification(Bundle data, PendingIntent contentIntent) {
        if (channelId == null) {
            createChannel(DEFAULT_CHANNEL, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(), "");
        }
        String title = data.getString("data.title");
        String message = data.getString("data.message");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
                .setContentTitle(title != null ? title : context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setColor(color)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        if (vibrate != null) {
            builder.setVibrate(vibrate);
        }
        if (lightOnMs > 0) {
            builder.setLights(lightColor, lightOnMs, lightOffMs);
        }
        manager().notify(identifier, builder.build());
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
