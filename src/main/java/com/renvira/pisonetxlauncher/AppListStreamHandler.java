package com.renvira.pisonetxlauncher;

import io.flutter.plugin.common.EventChannel;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppListStreamHandler implements EventChannel.StreamHandler {
    public final MainActivity activity;
    public ExecutorService executor;

    public AppListStreamHandler(MainActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onCancel(Object obj) {
        ExecutorService executorService = this.executor;
        if (executorService != null) {
            executorService.shutdownNow();
        }
        this.executor = null;
    }

    @Override
    public final void onListen(Object obj, EventChannel.EventSink eventSink) {
        Number number;
        if (eventSink == null) {
            return;
        }
        Map<?, ?> map = obj instanceof Map ? (Map) obj : null;
        Object obj2 = map != null ? map.get("showAll") : null;
        Boolean bool = obj2 instanceof Boolean ? (Boolean) obj2 : null;
        boolean showAll = bool != null ? bool.booleanValue() : false;
        Object obj3 = map != null ? map.get("iconSizeDp") : null;
        if (obj3 instanceof Number) {
            number = (Number) obj3;
        } else {
            number = null;
        }
        int iconSizePx = (int) ((number != null ? number.floatValue() : 48.0f) * this.activity.getResources().getDisplayMetrics().density);
        this.executor = Executors.newSingleThreadExecutor();
        ExecutorService executorService = this.executor;
        if (executorService != null) {
            executorService.execute(new AppListLoader(this, showAll, iconSizePx, eventSink));
        }
    }
}
