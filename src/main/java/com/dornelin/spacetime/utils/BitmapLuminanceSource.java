/*
 * Adapts an Android Bitmap into a ZXing luminance source by turning every pixel into one greyscale
 * byte when the object is built. getRow copies one row out of that array, and getMatrix returns
 * the whole array in row-major order with the bitmap width as stride.
 */
package com.dornelin.spacetime.utils;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public class BitmapLuminanceSource extends LuminanceSource {

    private final byte[] luminances;

    public BitmapLuminanceSource(Bitmap mBitmap) {
        super(mBitmap.getWidth(), mBitmap.getHeight());
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        int[] pixels = new int[width * height];
        // Pixels come as packed ARGB ints; the alpha byte is ignored below.
        mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Convert the entire image to a greyscale array up front
        luminances = new byte[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                int pixel = pixels[offset + x];
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                // Grey pixels keep their value; others use (r + 2g + b) / 4. For example, r=200,
                // g=100, b=40 gives 440 >> 2 = 110.
                if (r == g && g == b) {
                    luminances[offset + x] = (byte) r;
                } else {
                    luminances[offset + x] = (byte) ((r + g + g + b) >> 2);
                }
            }

        }
    }

    @Override
    public byte[] getRow(int row, byte[] buffer) {
        if (row < 0 || row >= getHeight()) {
            throw new IllegalArgumentException(
                    "Requested row is outside the image: " + row);
        }
        int width = getWidth();
        // A missing or short buffer is replaced with one of exactly the width; a longer buffer is
        // reused, and only its first width bytes are written.
        if (buffer == null || buffer.length < width) {
            buffer = new byte[width];
        }
        System.arraycopy(luminances, row * width, buffer, 0, width);
        return buffer;
    }

    @Override
    public byte[] getMatrix() {
        // Returns the internal array itself, so callers share it.
        return luminances;
    }

}
