// Stand-in for CameraX's TorchControl under its renamed name: the fields the launcher's merged
// torch case reads and writes, and the camera control's torch switch.
package x;

import androidx.lifecycle.D_2;

public class g0_2 {
    public static class Control {
        public boolean torchOn;

        public void e(boolean on) {
            torchOn = on;
        }
    }

    public final Control a = new Control();
    public final D_2 b = new D_2();
    public boolean c;
    public boolean e;
    public T.i_2 f;
    public boolean g;

    public static void a(D_2 liveData, int value) {
        liveData.setValue(value);
    }
}
