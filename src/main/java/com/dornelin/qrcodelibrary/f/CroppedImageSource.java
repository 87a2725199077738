/*
 * Presents a crop of a rotated camera frame to ZXing as a LuminanceSource. pixels is read as a
 * grey image previewSize.height bytes wide and previewSize.width rows tall, the layout
 * CameraManager.rotateFrame produces. getRow and getMatrix copy the cropRect region, and toBitmap
 * renders it as an opaque grey Bitmap.
 */
package com.dornelin.qrcodelibrary.f;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.dornelin.qrcodelibrary.e.PreviewSize;

public class CroppedImageSource extends ImageSource {

    private byte[] pixels;

    private PreviewSize previewSize;

    private Rect cropRect;

    public CroppedImageSource(byte[] pixels, PreviewSize previewSize, Rect cropRect) {
        super(cropRect.width(), cropRect.height());
        // Bounds follow the rotated layout: the horizontal extent is checked against
        // previewSize.height and the vertical against previewSize.width; with height 720, left 180
        // plus width 600 throws.
        if (cropRect.left + cropRect.width() > previewSize.height
                || cropRect.top + cropRect.height() > previewSize.width) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }
        this.pixels = pixels;
        this.previewSize = previewSize;
        this.cropRect = cropRect;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // Source rows are previewSize.height bytes apart; top 320, left 180, stride 720 and y 0
        // give offset 230580.
        int offset = (y + cropRect.top) * previewSize.height + cropRect.left;
        System.arraycopy(pixels, offset, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        int width = getWidth();
        int height = getHeight();
        // A crop covering the whole frame returns the backing array itself, not a copy; full-width
        // crops are contiguous and need one copy, and others are copied row by row.
        if (width == previewSize.height && height == previewSize.width) {
            return pixels;
        }
        int area = width * height;
        byte[] matrix = new byte[area];
        int inputOffset = cropRect.top * previewSize.height + cropRect.left;
        if (width == previewSize.height) {
            System.arraycopy(pixels, inputOffset, matrix, 0, area);
            return matrix;
        }
        byte[] yuv = pixels;
        for (int y = 0; y < height; y++) {
            int outputOffset = y * width;
            System.arraycopy(yuv, inputOffset, matrix, outputOffset, width);
            inputOffset += previewSize.height;
        }
        return matrix;
    }

    @Override
    public Bitmap toBitmap() {
        int width = getWidth();
        int height = getHeight();
        int[] bytes = new int[width * height];
        byte[] yuv = pixels;
        int inputOffset = cropRect.top * previewSize.height + cropRect.left;
        for (int y = 0; y < height; y++) {
            int outputOffset = y * width;
            for (int x = 0; x < width; x++) {
                int grey = yuv[inputOffset + x] & 0xff;
                // Masking turns the byte into 0 to 255; multiplying by 0x00010101 fills red, green
                // and blue, and 0xff000000 sets full alpha, so grey 0x80 gives 0xff808080.
                bytes[outputOffset + x] = 0xff000000 | (grey * 0x00010101);
            }
            inputOffset += previewSize.height;
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.setPixels(bytes, 0, width, 0, 0, width, height);
        return bmp;
    }
}
