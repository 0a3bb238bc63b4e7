/*
 * Carries no data; GuideFragment posts it on RxBus when destroyed.
 */
package com.tencent.dreamreader.components.Splash.guide

class GuideEvent {
}
