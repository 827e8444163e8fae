package com.dorbenia.rywebshell.base

/**
 * ================================================
 * 基于View的标识
 * ================================================
 */
interface BaseView<T> {
    /**
     *设置Presenter
     */
    fun setPresenter(presenter: T)

}
