/*
 * Replies to a Flutter call with true when the requested network becomes available and false when
 * it is reported unavailable, without binding the process to it. The shared flag is set before
 * replying, so the first event wins and later ones are ignored.
 */
package com.renvira.pisonetxlauncher;

import android.net.ConnectivityManager;
import android.net.Network;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Ref;

public final class NetworkAvailabilityCallback extends ConnectivityManager.NetworkCallback {
    public final Ref.BooleanRef state;
    public final MethodChannel.Result result;

    public NetworkAvailabilityCallback(Ref.BooleanRef state, MethodChannel.Result result) {
        this.state = state;
        this.result = result;
    }

    @Override
    public void onAvailable(Network network) {
        // Reply only once
        if (!this.state.element) {
            this.state.element = true;
            this.result.success(Boolean.TRUE);
        }
    }

    @Override
    public void onUnavailable() {
        if (!this.state.element) {
            this.state.element = true;
            this.result.success(Boolean.FALSE);
        }
    }
}
