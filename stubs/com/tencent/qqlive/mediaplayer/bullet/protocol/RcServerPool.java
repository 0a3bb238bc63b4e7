package com.tencent.qqlive.mediaplayer.bullet.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for part of the video SDK (bullet.protocol.RcServerPool): the fetched server list and the position of the server in
 * use.
 */
class RcServerPool {

    private final List<ServerAddressProvider.ServerAddress> servers = new ArrayList<>();
    private int index;

    synchronized void setServers(List<ServerAddressProvider.ServerAddress> list) {
        servers.clear();
        if (list != null) {
            servers.addAll(list);
        }
        index = 0;
    }

    /** The server in use, or null once the list is used up. */
    synchronized ServerAddressProvider.ServerAddress nextServer() {
        return index < servers.size() ? servers.get(index) : null;
    }

    /** Moves to the next server; false when there is none. */
    synchronized boolean advance() {
        if (index < servers.size()) {
            index++;
        }
        return index < servers.size();
    }
}
