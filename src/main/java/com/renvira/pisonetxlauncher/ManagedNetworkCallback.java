package com.renvira.pisonetxlauncher;

import android.net.ConnectivityManager;
import android.net.Network;

import io.flutter.plugin.common.MethodChannel;

/**
 * Binds the process to each available network and answers the pending call once, with TRUE or
 * FALSE.
 */
public final class ManagedNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectivityManager connectivityManager;
    public final I5.o_2 state;
    public final MethodChannel.Result result;

    public ManagedNetworkCallback(ConnectivityManager connectivityManager, I5.o_2 state, MethodChannel.Result result) {
        this.connectivityManager = connectivityManager;
        this.state = state;
        this.result = result;
    }

    @Override
    public void onAvailable(final Network network) {
        // Binding runs on every onAvailable, even after the reply; state.W only guards the reply.
        DevicePolicyHelper.bindProcessToNetwork(connectivityManager, network);
        I5.o_2 state = this.state;
        // Reply only once
        if (!state.W) {
            state.W = true;
            this.result.success(Boolean.TRUE);
        }
    }

    @Override
    public void onUnavailable() {
        // After a FALSE reply, a later onAvailable still binds but sends nothing.
        I5.o_2 state = this.state;
        if (!state.W) {
            state.W = true;
            this.result.success(Boolean.FALSE);
        }
    }
}
