// Stand-in for the Firebase Analytics Flutter plugin (an analytics service, not rebuilt): the two
// settings its merged runnables pass on are kept, nothing is sent.
package io.flutter.plugins.firebase.analytics;

import com.google.android.gms.tasks.TaskCompletionSource;

public class FlutterFirebaseAnalyticsPlugin {
    public long sessionTimeout;
    public boolean collectionEnabled;

    public static void c(FlutterFirebaseAnalyticsPlugin plugin, long timeout, TaskCompletionSource<Void> completion) {
        plugin.sessionTimeout = timeout;
    }

    public static void f(FlutterFirebaseAnalyticsPlugin plugin, boolean enabled, TaskCompletionSource<Void> completion) {
        plugin.collectionEnabled = enabled;
    }
}
