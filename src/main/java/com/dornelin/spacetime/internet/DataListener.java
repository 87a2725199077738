/*
 * Callback that hands one value of type T to its implementer.
 */
package com.dornelin.spacetime.internet;

public interface DataListener<T> {

    void result(T t);

}
