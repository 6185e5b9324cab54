/*
 * Connects a Flutter event channel to the accessibility service. When Dart starts listening, the
 * channel's sink is stored in a static slot on the service companion. When the listener cancels,
 * the slot is cleared to null, so no stale sink is kept for events.
 */
package com.renvira.pisonetxlauncher;

import android.util.Log;

import io.flutter.plugin.common.EventChannel;

public final class AccessibilityEventStreamHandler implements EventChannel.StreamHandler {
    @Override
    public final void onCancel(Object arguments) {
        Log.d("MainActivity", "Accessibility event channel listener cancelled");
        SettingsBlockerAccessibilityService.Companion.setEventSink$app_debug(null);
        // Reads the slot back after clearing, so the log shows whether the cancel took effect.
        Log.d("AppBlocker", "EventSink set: " + (SettingsBlockerAccessibilityService.Companion.getEventSink$app_debug() != null));
    }

    @Override
    public final void onListen(Object arguments, EventChannel.EventSink events) {
        Log.d("MainActivity", "Accessibility event channel listener attached");
        SettingsBlockerAccessibilityService.Companion.setEventSink$app_debug(events);
        Log.d("AppBlocker", "EventSink set: " + (SettingsBlockerAccessibilityService.Companion.getEventSink$app_debug() != null));
    }
}
