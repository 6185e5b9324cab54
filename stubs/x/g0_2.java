// Stand-in for CameraX's TorchControl under its renamed name: the fields the launcher's merged
// torch case reads and writes, and the camera control's torch switch.
package x;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.MutableLiveData;

public class g0_2 {
    public static class Control {
        public boolean torchOn;

        public void e(boolean on) {
            torchOn = on;
        }
    }

    public final Control a = new Control();
    public final MutableLiveData<Integer> b = new MutableLiveData<>();
    public boolean c;
    public boolean e;
    public CallbackToFutureAdapter.Completer<Void> f;
    public boolean g;

    public static void a(MutableLiveData<Integer> liveData, int value) {
        liveData.setValue(value);
    }
}
