/*
 * Callback given a task on completion; a kind 1 ListenerWrapper holds one.
 */
package app.tasks;

public interface TaskListener {
    void onComplete(Task2 task);
}
