/*
 * Holds a single int count of free gifts that reads 0 until it is set.
 */
package com.dornelin.spacetime.bean;

public class FreeGiftCount {

    private int freeCount;

    public int getFreeCount() {
        return freeCount;
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }
}
