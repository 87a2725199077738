/*
 * Same shape as DataListener: one method receiving a value of type T.
 */
package com.dornelin.spacetime.internet;

public interface DataObserver<T> {

    void result(T t);

}
