/*
 * Abstract callback base whose two boolean hooks do nothing unless a subclass overrides them.
 */
package vision.barcode;

public abstract class BooleanListener {
    public void onActive(boolean enabled) {
    }

    public void onInactive(boolean enabled) {
    }
}
