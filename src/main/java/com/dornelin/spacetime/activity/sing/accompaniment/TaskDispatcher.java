/*
 * Runs Task.compute on the worker handler and delivers the result to onResult on the callback
 * handler. The work goes through a WorkRunnable posted to the worker, which then posts a
 * DeliverRunnable to the callback. TaskDispatcher itself keeps no queue or state beyond the two
 * handlers.
 */
package com.dornelin.spacetime.activity.sing.accompaniment;

public class TaskDispatcher {

    private WeakRefHandler workerHandler;
    private WeakRefHandler callbackHandler;

    public TaskDispatcher(WeakRefHandler callbackHandler, WeakRefHandler workerHandler) {
        this.callbackHandler = callbackHandler;
        this.workerHandler = workerHandler;
    }

    public void execute(final Task task) {
        dispatch(callbackHandler, workerHandler, task);
    }

    // 在工作线程计算结果,再把结果交回回调线程
    private void dispatch(WeakRefHandler callback, WeakRefHandler worker, Task task) {
        // With a null worker handler the task is neither computed nor delivered.
        if (worker != null) {
            worker.post(new WorkRunnable(this, worker, task, callback));
        }
    }

    /**
     * compute runs on the worker thread. onResult runs on the callback thread and does nothing
     * unless overridden.
     */
    public static abstract class Task<T> {

        protected abstract T compute();

        protected void onResult(T result) {
        }
    }
}
