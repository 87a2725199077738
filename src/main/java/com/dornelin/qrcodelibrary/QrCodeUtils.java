package com.dornelin.qrcodelibrary;

import android.graphics.Bitmap;

/**
 * The QR code helper the award, prize, group and profile screens call.
 */
public class QrCodeUtils {

    public static Bitmap createQrCode(String content) {
        return QrCodeEncoder.createQrCode(content);
    }
}
