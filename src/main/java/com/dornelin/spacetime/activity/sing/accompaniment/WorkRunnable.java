/*
 * Runs on the worker handler and computes the task's result, leaving it null when the worker
 * reports its referent gone or the task is null. It then posts a DeliverRunnable to a non-null
 * callback handler even for a null result, and that runnable decides whether onResult is called.
 */
package com.dornelin.spacetime.activity.sing.accompaniment;

class WorkRunnable implements Runnable {
    final TaskDispatcher.Task task;
    final WeakRefHandler worker;
    final WeakRefHandler callback;

    WorkRunnable(TaskDispatcher queueRunnable, WeakRefHandler worker, TaskDispatcher.Task task,
            WeakRefHandler callback) {
        this.worker = worker;
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void run() {
        Object result = null;
        if (worker.isReferentAlive() && task != null) {
            result = task.compute();
        }
        if (callback != null) {
            callback.post(new DeliverRunnable(this, result));
        }
    }
}
