package com.tencent.qqlive.mediaplayer.bullet;

import com.tencent.qqlive.mediaplayer.bullet.protocol.ServerAddressProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for part of the video SDK (bullet.ServerListFetcher): fetches the bullet-comment server list. This build has no
 * bullet-comment service, so a fetch finishes at once with an error code and the list stays
 * empty.
 */
public class ServerListFetcher extends BulletLoader {

    private final List<ServerAddressProvider.ServerAddress> serverList = new ArrayList<>();

    public void fetch() {
        if (listener != null) {
            listener.onLoadFinished(this, -1, false, false);
        }
    }

    public List<ServerAddressProvider.ServerAddress> getServerList() {
        return serverList;
    }
}
