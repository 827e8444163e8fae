/*
 * Decodes a QR code from a Bitmap. It copies the pixels into a ZXing RGBLuminanceSource, binarises
 * them with HybridBinarizer and runs QRCodeReader on the result.
 */
package com.soldano.common.qrCode.zxing;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * 识别图片中的二维码
 */
public class RyZxingUtil {

    /**
     * @return 识别结果，图片中没有二维码时为 null
     */
    public static Result setZxingResult(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, so a 1000 by 1000 image needs a million ints, about 4 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // TRY_HARDER trades speed for a more thorough search, and the text is decoded as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            // QRCodeReader reads only QR codes, not other barcode formats.
            return new QRCodeReader().decode(binaryBitmap, hints);
        } catch (Exception e) {
            return null;
        }
    }
}
