/*
 * Carries a boolean to one of three targets chosen by kind. Kind 0 hands it, with a method-channel
 * result, to MainActivity.handleBooleanCall. Kind 1 hands it to the Firebase Analytics plugin with
 * a completion source. Kind 2, set by the torch constructor, applies a torch on/off request. That
 * request fails its completer when there is no flash unit or the camera is inactive. Otherwise it
 * records the new state, updates the live data and keeps the completer as the pending one.
 */
package com.renvira.pisonetxlauncher;

import androidx.camera.core.CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.TaskCompletionSource;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin;

import x.g0_2;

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

    public HideAllAppsTask(g0_2 torchControl, CallbackToFutureAdapter.Completer<Void> completer, boolean flag) {
        this.kind = 2;
        this.target = torchControl;
        this.result = completer;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Torch state as an int: flag true gives 1 and false leaves 0, so later g becomes true
        // only for 1.
        int enabledValue = 0;
        switch (this.kind) {
            case 0:
                MainActivity.handleBooleanCall((MainActivity) this.target, this.flag, (MethodChannel.Result) this.result);
                return;
            case 1:
                FlutterFirebaseAnalyticsPlugin.f((FlutterFirebaseAnalyticsPlugin) this.target, this.flag, (TaskCompletionSource<Void>) this.result);
                return;
            default:
                g0_2 torchControl = (g0_2) this.target;
                CallbackToFutureAdapter.Completer<Void> completer = (CallbackToFutureAdapter.Completer<Void>) this.result;
                if (this.flag)
                    enabledValue = 1;

                // With no flash unit nothing is changed; the earlier pending completer in f stays
                // as it was.
                if (!torchControl.c) {
                    if (completer != null) {
                        completer.setException(new IllegalStateException("No flash unit"));
                        return;
                    }
                    return;
                }

                MutableLiveData<Integer> liveData = torchControl.b;
                // When the camera is inactive, the live data gets 0 before the failure, while g
                // and f keep their old values.
                if (!torchControl.e) {
                    g0_2.a(liveData, 0);
                    if (completer != null) {
                        completer.setException(new CameraControl.OperationCanceledException("Camera is not active."));
                        return;
                    }
                    return;
                }
                torchControl.g = enabledValue != 0;
                torchControl.a.e(enabledValue != 0);
                g0_2.a(liveData, enabledValue);
                // A pending request is cancelled by the newer one
                CallbackToFutureAdapter.Completer<Void> previousCompleter = torchControl.f;
                if (previousCompleter != null) {
                    previousCompleter.setException(new CameraControl.OperationCanceledException("There is a new enableTorch being set"));
                }
                // The new completer is stored, not completed, in this method; a null completer
                // simply empties the pending slot.
                torchControl.f = completer;
        }
    }
}
