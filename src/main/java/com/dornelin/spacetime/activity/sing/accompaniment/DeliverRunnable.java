/*
 * Runs on the callback handler's thread and hands a computed result to the task's onResult. It
 * does so only when the callback handler reports its referent alive and the task is non-null;
 * otherwise the result is dropped.
 */
package com.dornelin.spacetime.activity.sing.accompaniment;

class DeliverRunnable implements Runnable {
    final WorkRunnable workRunnable;
    final Object result;

    DeliverRunnable(WorkRunnable workRunnable, Object result) {
        this.workRunnable = workRunnable;
        this.result = result;
    }

    @Override
    public void run() {
        if (workRunnable.callback.isReferentAlive()) {
            if (workRunnable.task != null) {
                workRunnable.task.onResult(result);
            }
        }
    }
}
