/*
 * Computes a value from a finished task.
 */
package app.tasks;

public interface TaskContinuation {
    Object continueWith(Task2 task);
}
