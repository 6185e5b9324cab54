/*
 * No-argument callback; the wrappers here implement it by cancelling their TaskImpl.
 */
package app.tasks;

public interface ResultNotifier {
    void onNotify();
}
