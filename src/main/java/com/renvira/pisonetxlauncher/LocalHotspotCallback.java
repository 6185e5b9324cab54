/*
 * Answers one Flutter method call with the outcome of a local-only hotspot request. On failure it
 * maps the reason code to a readable message under the HOTSPOT_FAILED error code. On start it
 * keeps the reservation on the activity and replies with a map of the hotspot's ssid and password.
 * A Flutter result may be answered once, so each instance serves a single request.
 */
package com.renvira.pisonetxlauncher;

import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class LocalHotspotCallback extends WifiManager.LocalOnlyHotspotCallback {
    public final MainActivity activity;
    public final MethodChannel.Result result;

    public LocalHotspotCallback(MainActivity activity, MethodChannel.Result result) {
        this.activity = activity;
        this.result = result;
    }

    /**
     * No channel, incompatible mode and tethering disallowed get their own messages; any other code
     * gets the generic one.
     */
    public void onFailed(int reason) {
        String message;
        if (reason == ERROR_NO_CHANNEL) {
            message = "no available WiFi channel";
        } else if (reason == ERROR_INCOMPATIBLE_MODE) {
            message = "WiFi is busy (turn WiFi off, then retry)";
        } else {
            message = reason != ERROR_TETHERING_DISALLOWED ? "generic error (turn on Location/GPS, then retry)" : "tethering/hotspot is disabled on this device";
        }
        this.result.error("HOTSPOT_FAILED", message, null);
    }

    public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
        String ssid;
        String password;
        // Kept on the activity, where it can later be closed to stop the hotspot.
        this.activity.localHotspotReservation = reservation;
        // From Android 11 (API 30) the configuration comes as SoftApConfiguration; older versions
        // offer only WifiConfiguration, which can be null, and then both values become null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SoftApConfiguration config = reservation.getSoftApConfiguration();
            ssid = config.getSsid();
            password = config.getPassphrase();
        } else {
            WifiConfiguration wifiConfiguration = reservation.getWifiConfiguration();
            ssid = wifiConfiguration != null ? wifiConfiguration.SSID : null;
            password = wifiConfiguration != null ? wifiConfiguration.preSharedKey : null;
        }
        // Either value may be null in the map and then reaches Dart as null.
        this.result.success(MapsKt.mapOf(new Pair<>("ssid", ssid), new Pair<>("password", password)));
    }
}
