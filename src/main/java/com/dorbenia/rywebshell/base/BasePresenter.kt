package com.dorbenia.rywebshell.base

/**
 * ================================================
 * 基于Presenter基类的契约接口
 * ================================================
 */
interface BasePresenter {
    /**
     * 方法初始化
     */
    fun init()
    /**
     * 初始化开始
     */
    fun start()

    /**
     * 方法销毁
     */
    fun destroy()

}
