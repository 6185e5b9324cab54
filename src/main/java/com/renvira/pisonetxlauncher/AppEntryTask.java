package com.renvira.pisonetxlauncher;

import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one installed app (label, package name and icon bytes) to the app-list stream on
 * the main thread.
 */
public final class AppEntryTask implements Runnable {
    public final EventChannel.EventSink sink;
    public final String label;
    public final String packageName;
    public final byte[] icon;

    public AppEntryTask(EventChannel.EventSink sink, String label, String packageName, byte[] icon) {
        this.sink = sink;
        this.label = label;
        this.packageName = packageName;
        this.icon = icon;
    }

    @Override
    public final void run() {
        Map<String, Object> app = new HashMap<>();
        app.put("label", this.label);
        app.put("packageName", this.packageName);
        app.put("icon", this.icon);
        this.sink.success(app);
    }
}
