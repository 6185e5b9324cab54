// Stand-in for the Firebase Analytics Flutter plugin (an analytics service, not rebuilt): the two
// settings its merged runnables pass on are kept, nothing is sent.
package io.flutter.plugins.firebase.analytics;

public class FlutterFirebaseAnalyticsPlugin {
    public long sessionTimeout;
    public boolean collectionEnabled;

    public static void c(FlutterFirebaseAnalyticsPlugin plugin, long timeout, C3.h_2 completion) {
        plugin.sessionTimeout = timeout;
    }

    public static void f(FlutterFirebaseAnalyticsPlugin plugin, boolean enabled, C3.h_2 completion) {
        plugin.collectionEnabled = enabled;
    }
}
