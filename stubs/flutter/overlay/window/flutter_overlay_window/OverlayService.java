// Stand-in for the flutter_overlay_window plugin's overlay service; it shows nothing.
package flutter.overlay.window.flutter_overlay_window;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OverlayService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
