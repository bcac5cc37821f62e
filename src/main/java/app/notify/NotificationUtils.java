/*
 * Wraps Android notification-channel setup, receiver registration and two drawing/configuration
 * setters as static one-line calls with fixed channel IDs and permission strings.
 * newNotificationBuilder and createNotificationChannel use the same channel ID, so a builder from
 * the first posts to the channel made by the second once that channel is registered with a
 * NotificationManager. getAvailabilityChannel and createAvailabilityChannel also share one ID, so
 * a caller can look the channel up and get null when it has not yet been created. The issue and
 * alarm channels use IDs of their own, so creating or deleting one leaves the others alone.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Thin wrappers around notification, receiver registration and graphics framework calls.
 */
public abstract class NotificationUtils {

    // Builder bound to the asset pack service notification channel.
    public static Notification.Builder newNotificationBuilder(Context context) {
        return new Notification.Builder(context, "playcore-assetpacks-service-notification-channel");
    }

    // Low-importance channel for the asset pack service.
    public static NotificationChannel createNotificationChannel(String name) {
       return  new NotificationChannel("playcore-assetpacks-service-notification-channel",name , NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * Writes the fixed description onto whichever channel is passed in; the channel's ID is not
     * checked.
     */
    public static void setChannelDescription(NotificationChannel channel) {
        channel.setDescription("Notifications when new serial issues arrive");
    }

    // High-importance channel for new issue notifications.
    public static NotificationChannel createIssueChannel() {
        return  new NotificationChannel("serial_reader_new_issue_channel","New Issues Notification",NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager manager) {
       return  manager.getNotificationChannel("com.google.android.gms.availability");
    }

    // High-importance channel for availability notifications.
    public static NotificationChannel createAvailabilityChannel(String name) {
      return  new NotificationChannel("com.google.android.gms.availability",name,NotificationManager.IMPORTANCE_HIGH);
    }

    public static void deleteAlarmChannel(NotificationManager manager) {
         // Deletes by the alarm ID only, which differs from the issue channel's ID.
         manager.deleteNotificationChannel("serial_reader_alarm_notification");
    }

    /** Context.registerReceiver(receiver, filter, flags) with the exported flag (RECEIVER_EXPORTED). */
    public static void registerExportedReceiver(
            Context context, BroadcastReceiver billingReceiver, IntentFilter intentFilter) {
        // Passing an explicit exported flag meets the platform rule that context-registered
        // receivers declare whether other apps may send to them; this one accepts broadcasts from
        // other apps.
        context.registerReceiver(billingReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    /** Context.registerReceiver(receiver, filter, permission, handler, flags) */
    public static void registerReceiverWithPermission(
            Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        // Only senders holding the named permission can deliver to this receiver, and the null
        // handler makes onReceive run on the main thread; the flags are passed through as given.
        context.registerReceiver(receiver, filter,"com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST",null, flags);
    }

    /** Context.registerReceiver(receiver, filter, flags) */
    public static void registerReceiverFlags(
            Context context, BroadcastReceiver billingReceiver, IntentFilter intentFilter,int  flags) {
         // The flags go through unchanged, so the caller decides whether the receiver is exported.
         context.registerReceiver(billingReceiver, intentFilter, flags);

    }

    /** Configuration.colorMode setter */
    public static void setColorMode(Configuration cfg, int colorMode) {
            // Writes the public field in place on the given object.
            cfg.colorMode = colorMode;

    }

    /** Canvas.clipOutRect(RectF) */
    public static void clipOutBounds(Canvas canvas, RectF rect) {
            // Later drawing on this canvas skips the given rectangle until the clip is restored.
            canvas.clipOutRect(rect);
    }


    public static void init() {
    }
}
