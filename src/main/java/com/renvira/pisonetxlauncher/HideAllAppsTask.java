package com.renvira.pisonetxlauncher;

import androidx.camera.core.CameraControl;
import androidx.lifecycle.D_2;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin;

import x.g0_2;

/**
 * Runnable whose kind picks the work: 0 and 1 pass flag and result on, 2 sets the torch state and
 * settles the completer.
 */
public final class HideAllAppsTask implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;
    public final Object result;

    public HideAllAppsTask(int kind, Object target, Object result, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.result = result;
    }

    /**
     * Always kind 2. The completer may be null, and then failures are dropped without a reply.
     */
    public HideAllAppsTask(g0_2 torchControl, T.i_2 completer, boolean flag) {
        this.kind = 2;
        this.target = torchControl;
        this.result = completer;
        this.flag = flag;
    }

    @Override
    public final void run() {
        int enabledValue = 0;
        switch (this.kind) {
            case 0:
                MainActivity.handleBooleanCall((MainActivity) this.target, this.flag, (MethodChannel.Result) this.result);
                return;
            case 1:
                FlutterFirebaseAnalyticsPlugin.f((FlutterFirebaseAnalyticsPlugin) this.target, this.flag, (C3.h_2) this.result);
                return;
            default:
                g0_2 torchControl = (g0_2) this.target;
                T.i_2 completer = (T.i_2) this.result;
                if (this.flag)
                    enabledValue = 1;

                // Without a flash unit nothing changes, not even the live data.
                if (!torchControl.c) {
                    if (completer != null) {
                        completer.b(new IllegalStateException("No flash unit"));
                        return;
                    }
                    return;
                }

                D_2 liveData = torchControl.b;
                // When the camera is not active, the live data is reset to 0 before the request is
                // cancelled.
                if (!torchControl.e) {
                    g0_2.a(liveData, 0);
                    if (completer != null) {
                        completer.b(new CameraControl.OperationCanceledException("Camera is not active."));
                        return;
                    }
                    return;
                }
                // State, control call and live data are updated before the earlier completer is
                // cancelled.
                torchControl.g = enabledValue != 0;
                torchControl.a.e(enabledValue != 0);
                g0_2.a(liveData, enabledValue);
                // A pending request is cancelled by the newer one
                T.i_2 previousCompleter = torchControl.f;
                if (previousCompleter != null) {
                    previousCompleter.b(new CameraControl.OperationCanceledException("There is a new enableTorch being set"));
                }
                // The new completer is only stored here and is not completed by this method.
                torchControl.f = completer;
        }
    }
}
