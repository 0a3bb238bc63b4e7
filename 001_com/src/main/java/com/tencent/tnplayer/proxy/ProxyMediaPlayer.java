/*
 * Starts a LocalProxyServer when constructed and gives the player a proxy URL for every source
 * that is not a file: URI, so network audio passes through the local proxy. release stops the
 * proxy before the player itself is released.
 */
package com.tencent.tnplayer.proxy;

import android.media.MediaPlayer;
import android.net.Uri;

import com.tencent.tnplayer.proxy2.LocalProxyServer;

import java.io.IOException;

public class ProxyMediaPlayer extends MediaPlayer {
    private LocalProxyServer proxy;

    public ProxyMediaPlayer() {
        super();

        initProxy();
    }

    private void initProxy() {
        if (null == proxy) {
            proxy = new LocalProxyServer();
            proxy.init();
            proxy.start();
        }
    }

    @Override
    public void setDataSource(String url) throws IOException {
        if ("file".equals(Uri.parse(url).getScheme())) {
            super.setDataSource(url);
        } else {
            super.setDataSource(proxy.getProxyUrl(url));
        }

    }

    @Override
    public void release() {
        proxy.stop();
        super.release();
    }
}
