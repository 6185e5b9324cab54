// Stand-in for CameraX's CallbackToFutureAdapter.Completer under its renamed name: keeps the
// failure it is settled with.
package T;

public class i_2 {
    public Throwable failure;

    public boolean b(Throwable throwable) {
        if (failure != null) {
            return false;
        }
        failure = throwable;
        return true;
    }
}
