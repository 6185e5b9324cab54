// Stand-in for a media3 (ExoPlayer) type under its renamed name, named only by the merged
// media3 cases of AnalyticsRunnable and DelayedActionRunnable; it plays nothing.
package F1;

public class l {
    public l(K0.a_2 entry, int index, long first, long second) {
    }
}
