/*
 * Routes incoming Flutter method calls to one of two static handlers on MainActivity. Kind 0 goes
 * to dispatchChannelCall and any other kind to handleMethodCall; each gets the activity, the call
 * and the result unchanged.
 */
package com.renvira.pisonetxlauncher;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class MethodCallDispatcher implements MethodChannel.MethodCallHandler {
    public final int kind;
    public final MainActivity activity;

    public MethodCallDispatcher(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (this.kind) {
            case 0:
                MainActivity.dispatchChannelCall(this.activity, call, result);
                return;
            // Every kind other than 0 lands here, not only 1.
            default:
                MainActivity.handleMethodCall(this.activity, call, result);
                return;
        }
    }
}
