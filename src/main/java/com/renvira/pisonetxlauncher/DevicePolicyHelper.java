package com.renvira.pisonetxlauncher;

import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.StrictMode;

import flutter.overlay.window.flutter_overlay_window.OverlayService;

public abstract class DevicePolicyHelper {
    public static void grantBluetoothScan(DevicePolicyManager devicePolicyManager, ComponentName componentName, String str) {
        devicePolicyManager.setPermissionGrantState(componentName, str, "android.permission.BLUETOOTH_SCAN", 1);
    }

    public static void grantPostNotifications(DevicePolicyManager devicePolicyManager, ComponentName componentName, String str) {
        devicePolicyManager.setPermissionGrantState(componentName, str, "android.permission.POST_NOTIFICATIONS", 1);
    }

    public static void grantFullScreenIntent(DevicePolicyManager devicePolicyManager, ComponentName componentName, String str) {
        devicePolicyManager.setPermissionGrantState(componentName, str, "android.permission.USE_FULL_SCREEN_INTENT", 1);
    }

    public static Object getNotificationManager(OverlayService service) {
        return service.getSystemService(NotificationManager.class);
    }

    public static void grantChangeNetworkState(DevicePolicyManager devicePolicyManager, ComponentName componentName, String str) {
        devicePolicyManager.setPermissionGrantState(componentName, str, "android.permission.CHANGE_NETWORK_STATE", 1);
    }

    public static void grantPermission(DevicePolicyManager devicePolicyManager, ComponentName componentName, String str, String str2) {
        devicePolicyManager.setPermissionGrantState(componentName, str, str2, 1);
    }

    public static void setStatusBarDisabled(DevicePolicyManager devicePolicyManager, ComponentName componentName, boolean z) {
        devicePolicyManager.setStatusBarDisabled(componentName, z);
    }

    public static void bindProcessToNetwork(ConnectivityManager connectivityManager, Network network) {
        connectivityManager.bindProcessToNetwork(network);
    }

    public static void applyResourceMismatchPolicy(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectResourceMismatches();
    }

    public static void grantManageStorage(DevicePolicyManager devicePolicyManager, ComponentName componentName, String str) {
        devicePolicyManager.setPermissionGrantState(componentName, str, "android.permission.MANAGE_EXTERNAL_STORAGE", 1);
    }

    public static void grantBluetoothConnect(DevicePolicyManager devicePolicyManager, ComponentName componentName, String str) {
        devicePolicyManager.setPermissionGrantState(componentName, str, "android.permission.BLUETOOTH_CONNECT", 1);
    }
}
