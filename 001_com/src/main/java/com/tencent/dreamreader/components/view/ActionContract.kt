/*
 * Exposes the page name and report context type that action panels read.
 */
package com.tencent.dreamreader.components.view

interface ActionContract {

    val fromPage: String

    val reportContextType: String

}
