/*
 * Defines the contract between the main screen and its presenter, which drives the view through
 * getActivity, initWebView and loadUrl.
 */
package com.dorbenia.rywebshell.main

import android.app.Activity
import com.dorbenia.rywebshell.base.BasePresenter
import com.dorbenia.rywebshell.base.BaseView

interface MainContract {

    interface Presenter : BasePresenter

    interface View : BaseView<Presenter> {
        fun getActivity(): Activity

        fun loadUrl(url: String)

        fun initWebView()
    }

}
