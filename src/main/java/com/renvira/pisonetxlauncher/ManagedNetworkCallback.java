/*
 * Answers a Flutter call with whether a requested network became available, and binds the process
 * to that network when it does. The shared BooleanRef is set before replying, so only the first
 * outcome is sent, as true or false.
 */
package com.renvira.pisonetxlauncher;

import android.net.ConnectivityManager;
import android.net.Network;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Ref;

public final class ManagedNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectivityManager connectivityManager;
    public final Ref.BooleanRef state;
    public final MethodChannel.Result result;

    public ManagedNetworkCallback(ConnectivityManager connectivityManager, Ref.BooleanRef state, MethodChannel.Result result) {
        this.connectivityManager = connectivityManager;
        this.state = state;
        this.result = result;
    }

    @Override
    public void onAvailable(final Network network) {
        // Binding runs on every onAvailable, even after the reply; the state flag only guards the reply.
        DevicePolicyHelper.bindProcessToNetwork(connectivityManager, network);
        // Reply only once
        if (!this.state.element) {
            this.state.element = true;
            this.result.success(Boolean.TRUE);
        }
    }

    @Override
    public void onUnavailable() {
        // Setting the flag here means a later onAvailable still binds but sends no second reply.
        if (!this.state.element) {
            this.state.element = true;
            this.result.success(Boolean.FALSE);
        }
    }
}
