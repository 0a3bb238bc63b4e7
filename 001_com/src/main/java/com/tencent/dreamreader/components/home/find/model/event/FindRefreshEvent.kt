package com.tencent.dreamreader.components.home.find.model.event

/**
 * Posted on the RxBus when the discover data has been refreshed.
 */
class FindRefreshEvent
