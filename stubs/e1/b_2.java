// Stand-in for a media3 (ExoPlayer) type under its renamed name, named only by the merged
// media3 cases of AnalyticsRunnable and DelayedActionRunnable; it plays nothing.
package e1;

public class b_2 {
    public K0.d_2 b;
}
