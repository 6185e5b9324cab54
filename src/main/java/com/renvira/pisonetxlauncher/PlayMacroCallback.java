/*
 * Turns an asynchronous outcome into a reply on a Flutter result, with kind deciding how the value
 * is read. Kind 0 forwards a Boolean to MainActivity.replyWithBoolean and returns what that
 * returns. Kind 1 posts the parameters object, and other kinds post an Exception through
 * ScannerErrorRunnable, to the main looper, returning Unit.
 */
package com.renvira.pisonetxlauncher;

import android.os.Handler;
import android.os.Looper;

import e4.k_2;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PlayMacroCallback implements Function1<Object, Object> {
    public final int kind;
    public final MethodChannel.Result result;

    public PlayMacroCallback(MethodChannel.Result result, int kind) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                return MainActivity.replyWithBoolean(this.result, (Boolean) value);
            case 1:
                q5.d_2 parameters = (q5.d_2) value;
                // Reply on the main thread, as the Flutter result requires
                new Handler(Looper.getMainLooper()).post(new k_2(18, this.result, parameters));
                return Unit.INSTANCE;
            default:
                // A value that is not an Exception makes this cast throw ClassCastException.
                Exception exception = (Exception) value;
                new Handler(Looper.getMainLooper()).post(new ScannerErrorRunnable(this.result, exception));
                return Unit.INSTANCE;
        }
    }
}
