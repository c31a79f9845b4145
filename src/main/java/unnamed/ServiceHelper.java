/*
 * Forwards single platform calls for services, vibration, notification channels, file walks, a
 * reader web view and broadcast receivers, each method passing its arguments straight through. Two
 * foreground notification channels are built here, each with a fixed ID that its create and get
 * methods share, so a channel set up by the create method can later be found by the get method.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.VibrationEffect;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.readium.r2.navigator.R2WebView;

/**
 * Helper class for API-level-specific platform calls.
 */
public abstract class ServiceHelper {

    public static void startForegroundService(Context ctx, Intent intent) {
        ctx.startForegroundService(intent);
    }

    public static VibrationEffect createVibrationEffect() {
        // One-shot pulse of 50 milliseconds at the device's default strength.
        return VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public static NotificationChannel createTxtConversionChannel() {
        // Low importance shows the channel without sound; the ID must match the one used in
        // getTxtConversionChannel.
        return new NotificationChannel(
            "txt_conversion_foreground",
            "TXT Conversion",
            NotificationManager.IMPORTANCE_LOW
        );
    }

    public static void setTxtChannelDescription(NotificationChannel channel) {
        channel.setDescription("TXT conversion service status");
    }

    public static NotificationChannel getTxtConversionChannel(
        NotificationManager notificationManager
    ) {
        // Returns null if no channel with this ID has been created on the manager.
        return notificationManager.getNotificationChannel("txt_conversion_foreground");
    }

    public static NotificationChannel createWifiTransferChannel() {
        return new NotificationChannel(
            "wifi_transfer_foreground",
            "WiFi Transfer",
            NotificationManager.IMPORTANCE_LOW
        );
    }

    public static void setWifiChannelDescription(NotificationChannel channel) {
        channel.setDescription("WiFi transfer service status");
    }

    public static NotificationChannel getWifiTransferChannel(
        NotificationManager notificationManager
    ) {
        return notificationManager.getNotificationChannel("wifi_transfer_foreground");
    }

    /**
     * Wrapper around {@link Files#walkFileTree}.
     */
    public static void walkFileTree(Path start, Set<FileVisitOption> options, int maxDepth, FileVisitor<? super Path> visitor) throws IOException {
        // With maxDepth 0 only the start path itself is visited.
        Files.walkFileTree(start, options, maxDepth, visitor);
    }

    public static void disableFocusHighlight(R2WebView webView) {
        webView.setDefaultFocusHighlightEnabled(false);
    }

    public static Intent registerReceiverCompat(
            Context context,
            BroadcastReceiver receiver,
            IntentFilter filter
    ) {
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching the receiver; the
        // result is the matching sticky intent, or null if there is none.
        return context.registerReceiver(receiver, filter,
            Context.RECEIVER_NOT_EXPORTED);
    }
}
