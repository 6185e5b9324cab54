package vision.barcode;

import android.os.Build;
import android.util.Log;

public abstract class LogHelper {
    public static void debug(String tag, String format, Object arg) {
        String tagFor = tagFor(tag);
        if (Log.isLoggable(tagFor, 3)) {
            Log.d(tagFor, String.format(format, arg));
        }
    }

    public static void error(String tag, String message, Exception exception) {
        String tagFor = tagFor(tag);
        if (Log.isLoggable(tagFor, 6)) {
            Log.e(tagFor, message, exception);
        }
    }

    public static String tagFor(String tag) {
        int sdkInt = Build.VERSION.SDK_INT;
        String prefixed = "TRuntime.".concat(tag);
        if (sdkInt >= 26) {
            return prefixed;
        }
        // Before API 26 log tags are limited to 23 characters.
        return prefixed.length() > 23 ? prefixed.substring(0, 23) : prefixed;
    }
}
