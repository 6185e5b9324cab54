/*
 * Wraps Android logging: each call builds its tag with tagFor, then logs only when Log.isLoggable
 * allows that level for the tag.
 */
package vision.barcode;

import android.os.Build;
import android.util.Log;

public abstract class LogHelper {
    public static void debug(String tag, String format, Object arg) {
        String logTag = tagFor(tag);
        // The format string is expanded only after the level check passes, so a disabled debug
        // level costs no formatting.
        if (Log.isLoggable(logTag, Log.DEBUG)) {
            Log.d(logTag, String.format(format, arg));
        }
    }

    public static void error(String tag, String message, Exception exception) {
        String logTag = tagFor(tag);
        if (Log.isLoggable(logTag, Log.ERROR)) {
            Log.e(logTag, message, exception);
        }
    }

    public static String tagFor(String tag) {
        // The prefix applies on every API level: "Scanner" becomes "TRuntime.Scanner", 16
        // characters, which is under the cut-off below.
        String prefixed = "TRuntime.".concat(tag);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return prefixed;
        }
        // Before API 26 log tags are limited to 23 characters.
        return prefixed.length() > 23 ? prefixed.substring(0, 23) : prefixed;
    }
}
