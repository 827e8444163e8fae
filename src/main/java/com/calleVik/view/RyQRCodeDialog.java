/*
 * Scans QR codes with the camera and posts the decoded text on the LiveEventBus key
 * "EVENT_QRCODE_ON_READ", closing the dialog on the first read. The camera runs only between
 * onStart and onStop. The album button asks for storage permission or opens the system image
 * picker on the host Activity. The picker and permission results arrive in that Activity's
 * callbacks, under request codes 10011 and 1004.
 */
package com.calleVik.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.soldano.common.LiveEventBus;
import com.soldano.common.qrCode.qrcodereaderview.QRCodeReaderView;
import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;
import com.peltetra.utils.LogUtil;
import com.peltetra.utils.ToastUtils;
import com.calleVik.view.com.RyComDialog;

public class RyQRCodeDialog extends RyComDialog implements QRCodeReaderView.OnQRCodeReadListener {
    private QRCodeReaderView qrCodeReaderView;
    private Button albumBtn;
    /**
     * Kept as an Activity because requestPermissions and startActivityForResult need one.
     */
    private Activity mActivity;
    /**
     * Static, so the 2-second duplicate window is shared by every instance of this dialog, not
     * just the current one.
     */
    private static long lastQrCodeReadTime;

    public RyQRCodeDialog(Activity context) {
        super(context);
        this.mActivity = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext().setTheme(OutilTool.getIdByName("ry_style_dialog", "style", getContext().getPackageName(), getContext()));
        setContentView(View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "ry_qrcode_dialog"), null));
        // Unlike the other dialogs here, back and outside taps close this one.
        setCancelable(true);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        qrCodeReaderView = findViewById(ResourceUtil.getViewId(getContext(), "qrDecoderView"));
        albumBtn = findViewById(ResourceUtil.getViewId(getContext(), "button1"));

        qrCodeReaderView.setOnQRCodeReadListener(this);
        qrCodeReaderView.setQRDecodingEnabled(true);// Use this function to enable/disable decoding
        qrCodeReaderView.setAutofocusInterval(2000L);// Use this function to change the autofocus interval
        qrCodeReaderView.setTorchEnabled(true);// Use this function to enable/disable Torch
        qrCodeReaderView.setFrontCamera();// Use this function to set front camera preview
        // Called after setFrontCamera, so the back camera is the one used.
        qrCodeReaderView.setBackCamera();// Use this function to set back camera preview

        albumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImageFromAlbum(mActivity);
            }
        });
        ImageView ivClose = findViewById(ResourceUtil.getViewId(getContext(), "iv_close"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starting the camera here and stopping it in onStop releases it whenever the dialog is
        // hidden.
        qrCodeReaderView.startCamera();// starts decoding
    }

    @Override
    protected void onStop() {
        super.onStop();
        qrCodeReaderView.stopCamera();// stops decoding
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        LogUtil.e("QRCode", text);
        // The dialog closes on every read, including one that is then dropped as a repeat.
        dismiss();
        long currentTime = System.currentTimeMillis();
        // Example: a read at 10000 ms is posted, a read at 11500 ms is dropped (1500 < 2000) and
        // leaves the stored time at 10000, and a read at 12100 ms is posted again.
        if (currentTime - lastQrCodeReadTime < 2000) {
            return;
        }
        lastQrCodeReadTime = currentTime;
        LiveEventBus.get().with("EVENT_QRCODE_ON_READ").postValue(text);
    }

    /**
     * Without permission this only asks for it and returns, so the user has to tap again after
     * granting it. Any exception becomes a permission toast.
     */
    private void selectImageFromAlbum(Activity activity) {
        try {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1004);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(intent, 10011);
            }
        } catch (Exception e) {
            ToastUtils.showToast(activity, "没有获取图片的权限");
            e.printStackTrace();
        }

    }
}
