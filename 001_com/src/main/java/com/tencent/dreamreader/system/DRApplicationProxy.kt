/*
 * Open subclass that inherits all of ApplicationProxy's behaviour unchanged.
 */
package com.tencent.dreamreader.system

open class DRApplicationProxy(app: Application) : ApplicationProxy(app) {
}
