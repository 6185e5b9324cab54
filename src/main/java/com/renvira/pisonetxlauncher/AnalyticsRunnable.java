/*
 * Packs one of three deferred actions into a Runnable; kind picks the action and target, result
 * and value are its untyped arguments, cast back in run(). Kind 0 sends a recents-blocked event
 * from the accessibility service with two strings and a long. Kind 1 passes code 26 with the
 * result and value through objects reached from the target. Any other kind, which the dedicated
 * constructor sets to 2, goes to the Firebase Analytics plugin with a completion source.
 */
package com.renvira.pisonetxlauncher;

import com.google.android.gms.tasks.TaskCompletionSource;

import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin;

public final class AnalyticsRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final long value;
    public final Object result;

    /**
     * Kind must match the argument types, because run() casts without checking; a mismatch throws
     * ClassCastException when the task runs.
     */
    public AnalyticsRunnable(Object target, Object result, long value, int kind) {
        this.kind = kind;
        this.target = target;
        this.result = result;
        this.value = value;
    }

    public AnalyticsRunnable(FlutterFirebaseAnalyticsPlugin flutterFirebaseAnalyticsPlugin, long value, TaskCompletionSource<Void> completion) {
        this.kind = 2;
        this.target = flutterFirebaseAnalyticsPlugin;
        this.value = value;
        this.result = completion;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SettingsBlockerAccessibilityService.sendRecentsBlockedEvent((String) this.target, (String) this.result, this.value);
                return;
            case 1:
                L0.j_2 source = (L0.j_2) this.target;
                int ignored = F0.C_2.a;
                J0.C_2 owner = source.c.a;
                K0.d_2 dispatcher = owner.n0;
                K0.a_2 entry = dispatcher.k();
                // Event 26 is always dispatched; the extra message follows only when the result is the
                // very object held in owner.I0.
                dispatcher.l(entry, 26, new K0.c_2(entry, this.result, this.value));
                // Notify further only when the object is the current one
                if (owner.I0 == this.result) {
                    B1.d_2 message = new B1.d_2(10);
                    owner.h0.e(26, message);
                    return;
                }
                return;
            default:
                // Any kind other than 0 or 1 ends up here, so the general constructor must then be
                // given a plugin and a TaskCompletionSource.
                FlutterFirebaseAnalyticsPlugin.c((FlutterFirebaseAnalyticsPlugin) this.target, this.value, (TaskCompletionSource<Void>) this.result);
                return;
        }
    }
}
