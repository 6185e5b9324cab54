// Stand-in for a media3 (ExoPlayer) type under its renamed name, named only by the merged
// media3 cases of AnalyticsRunnable and DelayedActionRunnable; it plays nothing.
package J0;

public class C_2 {
    public static class Listeners {
        public void e(int event, Object message) {
        }
    }

    public K0.d_2 n0;
    public Object I0;
    public Listeners h0;
}
