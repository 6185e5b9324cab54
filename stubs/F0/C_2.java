// Stand-in for a media3 (ExoPlayer) type under its renamed name, named only by the merged
// media3 cases of AnalyticsRunnable and DelayedActionRunnable; it plays nothing.
package F0;

public class C_2 {
    public static int a;
}
