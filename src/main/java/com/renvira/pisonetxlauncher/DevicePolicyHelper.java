/*
 * Static wrappers around single DevicePolicyManager, ConnectivityManager, StrictMode and
 * system-service calls. Most of them grant one permission to a package through
 * setPermissionGrantState with PERMISSION_GRANT_STATE_GRANTED. The platform only accepts that call
 * from a device-owner or profile-owner admin, identified by componentName, and a permission
 * granted this way cannot be revoked by the user.
 */
package com.renvira.pisonetxlauncher;

import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.StrictMode;

import flutter.overlay.window.flutter_overlay_window.OverlayService;

public abstract class DevicePolicyHelper {
    /**
     * BLUETOOTH_SCAN is a runtime permission from API 31.
     */
    public static void grantBluetoothScan(DevicePolicyManager devicePolicyManager, ComponentName componentName, String packageName) {
        devicePolicyManager.setPermissionGrantState(componentName, packageName, "android.permission.BLUETOOTH_SCAN", DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission from API 33.
     */
    public static void grantPostNotifications(DevicePolicyManager devicePolicyManager, ComponentName componentName, String packageName) {
        devicePolicyManager.setPermissionGrantState(componentName, packageName, "android.permission.POST_NOTIFICATIONS", DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
    }

    public static void grantFullScreenIntent(DevicePolicyManager devicePolicyManager, ComponentName componentName, String packageName) {
        devicePolicyManager.setPermissionGrantState(componentName, packageName, "android.permission.USE_FULL_SCREEN_INTENT", DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
    }

    /**
     * Returns Object, so callers must cast it to NotificationManager. The class-based
     * getSystemService overload needs API 23.
     */
    public static Object getNotificationManager(OverlayService service) {
        return service.getSystemService(NotificationManager.class);
    }

    public static void grantChangeNetworkState(DevicePolicyManager devicePolicyManager, ComponentName componentName, String packageName) {
        devicePolicyManager.setPermissionGrantState(componentName, packageName, "android.permission.CHANGE_NETWORK_STATE", DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
    }

    /**
     * General form of the dedicated grant methods, which differ from this one only in their fixed
     * permission string.
     */
    public static void grantPermission(DevicePolicyManager devicePolicyManager, ComponentName componentName, String packageName, String permission) {
        devicePolicyManager.setPermissionGrantState(componentName, packageName, permission, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
    }

    /**
     * true stops the user from expanding the status bar and false restores it. The call is
     * accepted only from an owner admin.
     */
    public static void setStatusBarDisabled(DevicePolicyManager devicePolicyManager, ComponentName componentName, boolean disabled) {
        devicePolicyManager.setStatusBarDisabled(componentName, disabled);
    }

    /**
     * Routes all new sockets of this process over the given network. Passing null removes the
     * binding.
     */
    public static void bindProcessToNetwork(ConnectivityManager connectivityManager, Network network) {
        connectivityManager.bindProcessToNetwork(network);
    }

    /**
     * detectResourceMismatches is available from API 23 and only adds a check to the builder; the
     * policy takes effect when the built policy is set.
     */
    public static void applyResourceMismatchPolicy(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectResourceMismatches();
    }

    public static void grantManageStorage(DevicePolicyManager devicePolicyManager, ComponentName componentName, String packageName) {
        devicePolicyManager.setPermissionGrantState(componentName, packageName, "android.permission.MANAGE_EXTERNAL_STORAGE", DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
    }

    public static void grantBluetoothConnect(DevicePolicyManager devicePolicyManager, ComponentName componentName, String packageName) {
        devicePolicyManager.setPermissionGrantState(componentName, packageName, "android.permission.BLUETOOTH_CONNECT", DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
    }
}
