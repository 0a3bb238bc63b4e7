/*
 * Carries an integer state over the RxBus event bus. post() publishes stateOne and dismiss()
 * publishes stateThree, and a subscriber compares value with these constants.
 */
package com.tencent.dreamreader.components.Splash.event

import com.tencent.news.event.bus.RxBus

class SplashEvent {
    interface EventState {
        companion object {
            /**
             * Only readable from outside; SplashPresenter tells events apart by plain equality
             * with this value and stateThree.
             */
            var stateOne = 1
                private set
            private const val stateTwo = 2
            var stateThree = 3
                private set
        }
    }

    var value: Int
        private set

    constructor(value: Int) {
        this.value = value
    }

    companion object {
        fun post() {
            RxBus.getDefault().post(SplashEvent(EventState.stateOne))
        }

        fun dismiss() {
            RxBus.getDefault().post(SplashEvent(EventState.stateThree))
        }
    }
}
