/*
 * Callback with no arguments or result; callers decide what it signals.
 */
package com.dornelin.spacetime.internet;

public interface BaseListener {

    void result();

}
