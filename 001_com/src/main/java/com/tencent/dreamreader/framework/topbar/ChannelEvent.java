/*
 * Event posted to RxBus on a repeat tap; it keeps no data.
 */
package com.tencent.dreamreader.framework.topbar;

class ChannelEvent implements Runnable {


    public ChannelEvent(String channelId) {
    }

    @Override
    public void run() {

    }


}
