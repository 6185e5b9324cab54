package com.renvira.pisonetxlauncher;

import io.flutter.plugin.common.EventChannel;

/**
 * Ends the app-list stream on the main thread.
 */
public final class AppListEndTask implements Runnable {
    public final EventChannel.EventSink sink;

    public AppListEndTask(EventChannel.EventSink sink) {
        this.sink = sink;
    }

    @Override
    public final void run() {
        this.sink.endOfStream();
    }
}
