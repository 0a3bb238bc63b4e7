/*
 * Base for page presenters, where start fixes the setup order: views are initialised, the started
 * flag is set, data loads and events are bound. onShow and onHide default to doing nothing.
 */
package com.tencent.dreamreader.components.page

abstract class BasePresenter(contextProvider: ContextProvider) {
    private var started = false

    /**
     * Subclasses that override start should call super to keep this order.
     */
    open fun start() {
        initViews()
        started = true
        loadData()
        bindEvents()
    }

    abstract fun initViews()

    abstract fun loadData()

    abstract fun bindEvents()

    open fun onShow() {}

    open fun onHide() {}
}
