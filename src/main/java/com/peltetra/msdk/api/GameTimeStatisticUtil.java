/*
 * Public entry points that forward to FatigueController's static methods of the same name, adding
 * RequestManager.getInstance() as the last argument.
 */
package com.peltetra.msdk.api;

import android.content.Context;

import com.peltetra.core.RequestManager;

import org.json.JSONObject;

/**
 * 防沉迷对外入口；antiAddictionPayType 即 FatigueController 的同一个静态字段
 */
public class GameTimeStatisticUtil extends FatigueController {

    public static boolean hasPayAlerted = false;

    public static void recordGameLimitInfo(JSONObject realNameLimit, int isNew, String uid, Context context) {
        // The arguments are reordered for the delegate: uid comes before context.
        FatigueController.recordGameLimitInfo(realNameLimit, uid, context, RequestManager.getInstance());
    }

    public static void updateOnlineTime(Context context, String uid) {
        FatigueController.updateOnlineTime(context, uid, RequestManager.getInstance());
    }
}
