/*
 * Wraps one of two deferred actions in a Runnable, with the constructor used fixing kind. Kind 0,
 * from the String constructor, sends a blocked-app-opened event from the accessibility service.
 * Kind 1 passes code 1006 with the index and both longs through the source's field b. The payload
 * is held as Object and cast back by kind.
 */
package com.renvira.pisonetxlauncher;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

public final class DelayedActionRunnable implements Runnable {
    public final int kind;
    public final Object payload;
    public final int index;
    public final long first;
    public final long second;

    /**
     * Parameter order differs from the call in run(), which passes first, index, second; keep the
     * two in step when editing.
     */
    public DelayedActionRunnable(String payload, long first, int index, long second) {
        this.kind = 0;
        this.payload = payload;
        this.first = first;
        this.index = index;
        this.second = second;
    }

    public DelayedActionRunnable(e1.b_2 source, int index, long first, long second) {
        this.kind = 1;
        this.payload = source;
        this.index = index;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SettingsBlockerAccessibilityService.sendBlockedAppOpenedEvent((String) this.payload, this.first, this.index, this.second);
                return;
            default:
                K0.d_2 dispatcher = ((e1.b_2) this.payload).b;
                R3.q_2 holder = dispatcher.d;
                // Uses the last queued element, or null when there is none
                K0.a_2 entry = dispatcher.i(((ImmutableList) holder.b).isEmpty() ? null : (a1.z_2) Iterables.getLast((ImmutableList) holder.b));
                dispatcher.l(entry, 1006, new F1.l(entry, this.index, this.first, this.second));
                return;
        }
    }
}
