/*
 * Drives MainActivity's startup through a chain of callbacks. init applies
 * AndroidBug5497Workaround and has the view configure its WebView. start initializes ZSwanCore,
 * and its InitCallback triggers login. LoginCallback stores uid and token in GameInfo and runs
 * DomainChecker, whose success path builds the H5 URL on a background thread and hands it to the
 * view.
 */
package com.dorbenia.rywebshell.main

import android.os.Bundle
import com.dorbenia.rywebshell.base.DomainChecker
import com.dorbenia.rywebshell.utils.AndroidBug5497Workaround
import com.soldano.common.GameInfo
import com.peltetra.msdk.ZSwanCore
import com.peltetra.msdk.api.listener.TgPlatFormListener
import com.peltetra.utils.LogUtil
import com.peltetra.utils.SimulatorCheckUtil

class MainPresenter(var mainView: MainContract.View) : MainContract.Presenter {

    override fun init() {
        AndroidBug5497Workaround.assistActivity(mainView.getActivity())
        mainView.initWebView()
    }

    override fun start() {
        initRsdk()
    }

    /**
     * Intentionally empty; MainActivity.onDestroy calls it, but there is nothing to release.
     */
    override fun destroy() {

    }

    private fun initRsdk() {
        ZSwanCore.getInstance().init(mainView.getActivity(), "", object : TgPlatFormListener {
            override fun InitCallback(i: Int, bundle: Bundle?) {
                LogUtil.e("InitCallback $i $bundle")
                // Login is requested whatever init code i arrives.
                ZSwanCore.getInstance().login(mainView.getActivity())
            }

            override fun LoginCallback(i: Int, bundle: Bundle?) {
                LogUtil.e("LoginCallback $i $bundle")
                // A null bundle leaves both uid and token null in GameInfo.
                val uid = bundle?.getString("uid")
                GameInfo.getInstance().setUid(uid)
                val token = bundle?.getString("token")
                GameInfo.getInstance().setToken(token)

                DomainChecker.checkDomain(mainView.getActivity(),
                    domainCheckListener = object : DomainChecker.DomainCheckListener {
                        override fun onSuccess(url: String) {
                            LogUtil.e("DomainChecker success ${GameInfo.getInstance().baseUrl}")

                            SimulatorCheckUtil.getInstance().readSysProperty(mainView.getActivity()) {
                                LogUtil.e(it)
                            }

                            // Runs off the main thread so the optional sleep and getH5Url do not
                            // block it; the view's loadUrl posts back to the UI thread.
                            Thread {
                                // Waits a single 500 ms when idfa equals "0x00" and does not check
                                // it again before building the URL.
                                if (GameInfo.getInstance().idfa == "0x00") {
                                    Thread.sleep(500)
                                }
                                val h5Url = GameInfo.getInstance().getH5Url(mainView.getActivity())
                                mainView.loadUrl(h5Url)
                            }.start()
                        }
                    })
            }

            override fun payCallback(i: Int, bundle: Bundle?) {
                LogUtil.e("payCallback $i $bundle")
            }

            override fun ChangeAccountCallback(i: Int, bundle: Bundle?) {
                LogUtil.e("ChangeAccountCallback $i $bundle")
            }

            override fun ExitCallback(i: Int, bundle: Bundle?) {
                LogUtil.e("ExitCallback $i $bundle")
                // 关闭APP
                if (i == 1) {
                    mainView.getActivity().finish()
                }
            }

            override fun LoginOutCallback(i: Int, bundle: Bundle?) {
                LogUtil.e("LoginOutCallback $i $bundle")
            }
        })
    }
}
