package com.renvira.pisonetxlauncher;

import android.app.NotificationChannel;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.StrictMode;

public abstract class SystemApiHelper {
    public static boolean resetPasswordWithToken(DevicePolicyManager devicePolicyManager, ComponentName componentName, byte[] bArr) {
        return devicePolicyManager.resetPasswordWithToken(componentName, "", bArr, 0);
    }

    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void clearSound(NotificationChannel channel) {
        channel.setSound(null, null);
    }

    public static NotificationChannel createOverlayChannel() {
        return new NotificationChannel("Overlay Channel", "Foreground Service Channel", 3);
    }

    public static NotificationChannel createServiceChannel(String channelId) {
        return new NotificationChannel(channelId, "PisonetX", 1);
    }

    public static void disableBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static void setAllPhys(ScanSettings.Builder builder) {
        builder.setPhy(255);
    }

    public static void setLegacyScan(ScanSettings.Builder builder, boolean z) {
        builder.setLegacy(z);
    }

    public static void enableUnbufferedIoPolicy(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }

    public static void startForegroundService(MainActivity activity, Intent intent) {
        activity.startForegroundService(intent);
    }

    public static void registerInstallReceiver(MainActivity activity, BroadcastReceiver br, IntentFilter filter) {
        activity.registerReceiver(br, filter, 4);
    }

    public static void registerScreenStateReceiver(MainActivity activity, BroadcastReceiver br, IntentFilter filter) {
        activity.registerReceiver(br, filter, 4);
    }

    public static void disableLights(NotificationChannel channel) {
        channel.enableLights(false);
    }
}
