/*
 * Runnable that reports a failure to a Flutter MethodChannel result. Modes 0 and 1 delegate to
 * MainActivity.replyWithFailure and replyWithException. Any other mode, including the 2 set by the
 * two-argument constructor, maps the exception type to a fixed "MobileScanner" error message with
 * null details.
 */
package com.renvira.pisonetxlauncher;

import dev.steenbakker.mobile_scanner.AlreadyStarted;
import dev.steenbakker.mobile_scanner.CameraError;
import dev.steenbakker.mobile_scanner.NoCamera;

import io.flutter.plugin.common.MethodChannel;

public final class ScannerErrorRunnable implements Runnable {
    public final int mode;
    public final MethodChannel.Result result;
    public final Exception exception;

    /**
     * The two-argument form always uses mode 2, the scanner error mapping.
     */
    public ScannerErrorRunnable(MethodChannel.Result result, Exception exception) {
        this.mode = 2;
        this.exception = exception;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MainActivity.replyWithFailure(this.result, this.exception);
                return;
            case 1:
                MainActivity.replyWithException(this.result, this.exception);
                return;
            default:
                Exception e = this.exception;
                // The first matching type wins. Any other exception, or a null one (instanceof is
                // false for null), gets the generic message.
                if (e instanceof AlreadyStarted) {
                    this.result.error("MobileScanner", "Called start() while already started", null);
                    return;
                } else if (e instanceof CameraError) {
                    this.result.error("MobileScanner", "Error occurred when setting up camera!", null);
                    return;
                } else if (e instanceof NoCamera) {
                    this.result.error("MobileScanner", "No camera found or failed to open camera!", null);
                    return;
                } else {
                    this.result.error("MobileScanner", "Unknown error occurred.", null);
                    return;
                }
        }
    }

    public ScannerErrorRunnable(MethodChannel.Result result, Exception exception, int mode) {
        this.mode = mode;
        this.result = result;
        this.exception = exception;
    }
}
