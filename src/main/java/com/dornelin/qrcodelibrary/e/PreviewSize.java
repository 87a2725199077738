/*
 * Mutable pair of dimensions whose constructors take height before width; equals compares both
 * fields.
 */
package com.dornelin.qrcodelibrary.e;

public class PreviewSize {

    public int height;
    public int width;

    public PreviewSize(int height, int width) {
        this.height = height;
        this.width = width;
    }

    public PreviewSize(PreviewSize size) {
        this.height = size.height;
        this.width = size.width;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PreviewSize)) {
            return false;
        }
        PreviewSize other = (PreviewSize) obj;
        return this.height == other.height && this.width == other.width;
    }

    @Override
    public String toString() {
        // Height prints first: height 720 and width 1280 give "720x1280".
        return height + "x" + width;
    }
}
