// Stand-in for a media3 (ExoPlayer) type under its renamed name, named only by the merged
// media3 cases of AnalyticsRunnable and DelayedActionRunnable; it plays nothing.
package K0;

public class d_2 {
    public R3.q_2 d;

    public a_2 k() {
        return new a_2();
    }

    public a_2 i(a1.z_2 period) {
        return new a_2();
    }

    public void l(a_2 entry, int event, Object message) {
    }
}
