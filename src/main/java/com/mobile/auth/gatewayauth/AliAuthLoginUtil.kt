/*
 * Chooses between the one-tap phone login page and RyTraditionalLoginDialog, depending on a top
 * activity, the player's explicit choice and whether a phone number is available.
 */
package com.mobile.auth.gatewayauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.calleVik.view.RyTraditionalLoginDialog
import com.peltetra.means.OutilTool
import com.peltetra.utils.LogUtil

/**
 * 本机号码一键登录入口：打开一键登录页（请求码 7076），不可用时显示账号登录弹窗
 */
object AliAuthLoginUtil {

    private const val REQUEST_CODE_PHONE_AUTH = 7076

    /**
     * @param userChoose 玩家在登录弹窗里主动点了一键登录
     */
    fun doAliAuthLogin(context: Context, userChoose: Boolean) {
        val activity = OutilTool.getTopActivity(context)
        // Availability means LoginAuthActivity reports a non-empty phone number for the top
        // activity.
        val available = activity != null && LoginAuthActivity.getPhoneNumber(activity).isNotEmpty()
        // With no explicit choice and no number, the dialog opens; with an explicit choice, the
        // page opens even without a number.
        if (activity == null || !(userChoose || available)) {
            RyTraditionalLoginDialog(context, available).show()
            return
        }
        // Set before launching so that leaving the page can bring the dialog back.
        LoginAuthActivity.setSwitchListener {
            // 离开一键登录页，回到账号登录弹窗
            RyTraditionalLoginDialog(context, available).show()
        }
        try {
            activity.startActivityForResult(Intent(activity, LoginAuthActivity::class.java), REQUEST_CODE_PHONE_AUTH)
        } catch (e: Exception) {
            LogUtil.e("AliAuthLoginUtil", "一键登录页无法打开", e)
            // Passes false rather than the computed availability after the page failed to open.
            RyTraditionalLoginDialog(context, false).show()
        }
    }
}
