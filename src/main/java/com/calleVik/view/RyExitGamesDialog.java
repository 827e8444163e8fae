/*
 * Exit confirmation built entirely in the constructor. The positive button closes the dialog and
 * then posts EVENT_EXIT_CALLBACK with code 1 and an empty Bundle through LiveEventBusHelper, while
 * the negative button gets no listener.
 */
package com.calleVik.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.calleVik.view.com.RyAlertDialog;
import com.soldano.common.LiveEventBusHelper;

/**
 * 退出游戏确认框：确定后回调 ExitCallback(1)，取消只关闭
 */
public class RyExitGamesDialog extends RyAlertDialog {

    public RyExitGamesDialog(Context context) {
        super(context);
        setMessage("确定要退出游戏吗？");
        setPositiveButton("退出游戏", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                LiveEventBusHelper.postCallbackEvent("EVENT_EXIT_CALLBACK", 1, new Bundle());
            }
        });
        setNegativeButton("取消", null);
    }
}
