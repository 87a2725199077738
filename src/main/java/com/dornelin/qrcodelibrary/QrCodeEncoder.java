package com.dornelin.qrcodelibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes text as a QR code bitmap (ZXing), optionally with a logo in its centre.
 */
public class QrCodeEncoder {

    private static final int SIZE = 400;

    /** A black-on-white QR code of the text, or null when the text cannot be encoded. */
    public static Bitmap createQrCode(String content) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The QR code with the logo drawn over its centre fifth (error correction H keeps it readable). */
    public static Bitmap createQrCodeWithLogo(String content, Bitmap logo) {
        Bitmap qr = createQrCode(content);
        if (qr == null || logo == null) {
            return qr;
        }
        int side = qr.getWidth() / 5;
        int left = (qr.getWidth() - side) / 2;
        int top = (qr.getHeight() - side) / 2;
        new Canvas(qr).drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
        return qr;
    }
}
