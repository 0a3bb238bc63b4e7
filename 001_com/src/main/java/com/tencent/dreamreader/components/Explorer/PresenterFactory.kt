/*
 * Creates a new ExplorerPresenter bound to the given ExplorerFragment on each call.
 */
package com.tencent.dreamreader.components.Explorer

/**
 * Presenter
 */
internal class PresenterFactory(private val fragment: ExplorerFragment) : () -> ExplorerPresenter {
    override fun invoke(): ExplorerPresenter = ExplorerPresenter(fragment)
}
