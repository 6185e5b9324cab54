/*
 * Callback that receives the result object of a successful task.
 */
package app.tasks;

public interface SuccessListener {
    void onSuccess(Object result);
}
