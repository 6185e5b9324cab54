// Stand-in for a media3 (ExoPlayer) type under its renamed name, named only by the merged
// media3 cases of AnalyticsRunnable and DelayedActionRunnable; it plays nothing.
package L0;

public class j_2 {
    public static class Source {
        public J0.C_2 a;
    }

    public Source c;
}
