/*
 * Flutter EventChannel stream handler: each time Dart listens, it starts an AppListLoader on a new
 * single-thread executor, and it shuts that executor down when the stream is cancelled. onListen
 * reads the optional "showAll" and "iconSizeDp" arguments and converts dp to pixels using the
 * activity's display density.
 */
package com.renvira.pisonetxlauncher;

import io.flutter.plugin.common.EventChannel;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppListStreamHandler implements EventChannel.StreamHandler {
    public final MainActivity activity;
    /**
     * Null before the first listen and again after cancel; onCancel checks for this.
     */
    public ExecutorService executor;

    public AppListStreamHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(Object arguments) {
        if (this.executor != null) {
            // shutdownNow interrupts the loader's thread, and the loader checks that flag before
            // each app.
            this.executor.shutdownNow();
        }
        this.executor = null;
    }

    @Override
    public final void onListen(Object arguments, EventChannel.EventSink eventSink) {
        if (eventSink == null) {
            return;
        }
        // Missing or wrongly typed arguments fall back to showAll false and 48 dp. For example, 48
        // dp at density 2.75 gives (int) 132.0 = 132 px, with any fraction truncated.
        Map<?, ?> map = arguments instanceof Map ? (Map<?, ?>) arguments : null;
        Object showAllArgument = map != null ? map.get("showAll") : null;
        boolean showAll = showAllArgument instanceof Boolean && (Boolean) showAllArgument;
        Object iconSizeArgument = map != null ? map.get("iconSizeDp") : null;
        float iconSizeDp = iconSizeArgument instanceof Number ? ((Number) iconSizeArgument).floatValue() : 48.0f;
        int iconSizePx = (int) (iconSizeDp * this.activity.getResources().getDisplayMetrics().density);
        this.executor = Executors.newSingleThreadExecutor();
        this.executor.execute(new AppListLoader(this, showAll, iconSizePx, eventSink));
    }
}
