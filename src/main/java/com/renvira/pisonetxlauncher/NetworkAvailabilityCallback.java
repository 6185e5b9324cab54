package com.renvira.pisonetxlauncher;

import android.net.ConnectivityManager;
import android.net.Network;

import io.flutter.plugin.common.MethodChannel;

/**
 * Answers a pending call once, with TRUE on the first available network or FALSE when none is
 * found.
 */
public final class NetworkAvailabilityCallback extends ConnectivityManager.NetworkCallback {
    public final I5.o_2 state;
    public final MethodChannel.Result result;

    public NetworkAvailabilityCallback(I5.o_2 state, MethodChannel.Result result) {
        this.state = state;
        this.result = result;
    }

    @Override
    public void onAvailable(Network network) {
        I5.o_2 state = this.state;
        // Reply only once
        if (!state.W) {
            state.W = true;
            this.result.success(Boolean.TRUE);
        }
    }

    @Override
    public void onUnavailable() {
        I5.o_2 state = this.state;
        // A Result can be answered only once; the flag drops every callback after the first.
        if (!state.W) {
            state.W = true;
            this.result.success(Boolean.FALSE);
        }
    }
}
