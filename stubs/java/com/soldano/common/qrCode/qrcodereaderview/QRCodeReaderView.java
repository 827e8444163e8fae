package com.soldano.common.qrCode.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the camera QR-code reader view. There is no camera here: it is a plain view that
 * keeps its settings and never reports a read of its own.
 */
public class QRCodeReaderView extends View {

    private OnQRCodeReadListener listener;
    private boolean decodingEnabled = true;
    private boolean cameraRunning;

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    public void setQRDecodingEnabled(boolean enabled) {
        this.decodingEnabled = enabled;
    }

    public void setAutofocusInterval(long intervalMillis) {
    }

    public void setTorchEnabled(boolean enabled) {
    }

    public void setFrontCamera() {
    }

    public void setBackCamera() {
    }

    public void startCamera() {
        cameraRunning = true;
    }

    public void stopCamera() {
        cameraRunning = false;
    }

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);
    }
}
