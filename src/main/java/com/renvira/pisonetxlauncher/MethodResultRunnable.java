/*
 * Runnable that answers a Flutter MethodChannel call with an int through a MainActivity reply
 * helper chosen by mode: 0 uses replyWithInt, 1 uses replyWithCode, and any other value uses
 * replyWithStatus.
 */
package com.renvira.pisonetxlauncher;

import io.flutter.plugin.common.MethodChannel;

public final class MethodResultRunnable implements Runnable {
    public final int mode;
    public final MethodChannel.Result result;
    public final int value;

    public MethodResultRunnable(int value, int mode, MethodChannel.Result result) {
        this.mode = mode;
        this.result = result;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MainActivity.replyWithInt(this.result, this.value);
                return;
            case 1:
                MainActivity.replyWithCode(this.result, this.value);
                return;
            default:
                MainActivity.replyWithStatus(this.result, this.value);
                return;
        }
    }
}
