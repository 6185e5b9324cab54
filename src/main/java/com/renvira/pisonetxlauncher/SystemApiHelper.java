/*
 * Static one-line wrappers over platform calls for notification channels, Bluetooth LE scan
 * settings, StrictMode, foreground services, broadcast receivers and device-policy password reset.
 * The channel helpers configure a NotificationChannel before it is registered, because once a
 * channel exists the system ignores later app changes to its sound, vibration and lights.
 */
package com.renvira.pisonetxlauncher;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.StrictMode;

public abstract class SystemApiHelper {
    public static boolean resetPasswordWithToken(DevicePolicyManager devicePolicyManager, ComponentName componentName, byte[] token) {
        // Returns whether the reset succeeded. The token must already have been set with
        // setResetPasswordToken and activated, or the call returns false.
        return devicePolicyManager.resetPasswordWithToken(componentName, "", token, 0);
    }

    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void clearSound(NotificationChannel channel) {
        channel.setSound(null, null);
    }

    public static NotificationChannel createOverlayChannel() {
        // IMPORTANCE_DEFAULT shows the notification in the status bar. The service channel below
        // uses IMPORTANCE_MIN, which keeps it out of the status bar and silent.
        return new NotificationChannel("Overlay Channel", "Foreground Service Channel", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel createServiceChannel(String channelId) {
        return new NotificationChannel(channelId, "PisonetX", NotificationManager.IMPORTANCE_MIN);
    }

    public static void disableBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static void setAllPhys(ScanSettings.Builder builder) {
        // setPhy and setLegacy need API 26. Scanning on all supported PHYs together with
        // setLegacy(false) is needed to receive extended advertisements.
        builder.setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED);
    }

    public static void setLegacyScan(ScanSettings.Builder builder, boolean legacy) {
        builder.setLegacy(legacy);
    }

    public static void enableUnbufferedIoPolicy(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }

    public static void startForegroundService(MainActivity activity, Intent intent) {
        // The started service must call startForeground within a few seconds, or the system stops
        // it and reports an error.
        activity.startForegroundService(intent);
    }

    public static void registerInstallReceiver(MainActivity activity, BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED (API 33) limits delivery to broadcasts from the system and from
        // this app.
        activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerScreenStateReceiver(MainActivity activity, BroadcastReceiver receiver, IntentFilter filter) {
        activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void disableLights(NotificationChannel channel) {
        channel.enableLights(false);
    }
}
