/*
 * Gives presenters what they need from their host page: a Context, the root view, a source-page
 * string, a switch for slide gestures, and an RxLifecycle provider tied to activity events.
 */
package com.tencent.dreamreader.components.page

import android.content.Context
import android.view.ViewGroup

import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.ActivityEvent

interface ContextProvider {
    fun getContext(): Context

    fun getRootView(): ViewGroup

    fun getFromPage(): String

    fun disableSlide(disable: Boolean)

    fun getLifecycleProvider(): LifecycleProvider<ActivityEvent>
}
