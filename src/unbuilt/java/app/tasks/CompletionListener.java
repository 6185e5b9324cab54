/*
 * Callback invoked with a task once it has finished, whether it succeeded, failed or was canceled.
 */
package app.tasks;

public interface CompletionListener {
    void onComplete(Task2 task);
}
