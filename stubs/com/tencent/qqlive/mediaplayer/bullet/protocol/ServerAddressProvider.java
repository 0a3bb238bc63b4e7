package com.tencent.qqlive.mediaplayer.bullet.protocol;

/**
 * Stand-in for part of the video SDK (bullet.protocol.ServerAddressProvider): the address requests go to, as NACManager
 * currently chooses it.
 */
public class ServerAddressProvider {

    private static final ServerAddressProvider instance = new ServerAddressProvider();

    public static ServerAddressProvider getInstance() {
        return instance;
    }

    public ServerAddress getAddress() {
        return NACManager.getInstance().getCurrentAddress();
    }

    public static class ServerAddress {
        public final String host;
        public final String port;
        public final int type;

        public ServerAddress(String host, String port, int type) {
            this.host = host;
            this.port = port;
            this.type = type;
        }
    }
}
