/*
 * Empty event type that MainContract refresh subscribers listen for.
 */
package com.tencent.dreamreader.components.main.presenter

class PresenterMarker
