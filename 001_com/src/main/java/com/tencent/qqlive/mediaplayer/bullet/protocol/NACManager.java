/*
 * Picks the server address for requests by moving among three modes: the default domain, a pool of
 * fetched servers, and a fixed IP. A successful server-list fetch fills the pool and switches to
 * pool mode, and a used-up pool falls back to the fixed IP. Network-change reports advance the
 * mode in a loop or trigger a refetch. All mode state is guarded by the class lock, which also
 * covers fetcher setup.
 */
package com.tencent.qqlive.mediaplayer.bullet.protocol;

import com.tencent.qqlive.mediaplayer.bullet.BulletLoader;
import com.tencent.qqlive.mediaplayer.bullet.ServerListFetcher;
import com.tencent.qqlive.mediaplayer.bullet.protocol.ServerAddressProvider.ServerAddress;
import com.tencent.qqlive.mediaplayer.network.APN;
import com.tencent.qqlive.mediaplayer.network.NetworkMonitor;

public class NACManager {

    enum NACState {
        domin, rcServer, fixIP
    }

    private ServerListFetcher bulletFetcher;
    private final ServerAddress defaultAddress = new ServerAddressProvider.ServerAddress("api.server.example", "80",
            1);
    private final String fixedIp = "203.0.113.25";
    private final ServerAddress fixedAddress = new ServerAddressProvider.ServerAddress(fixedIp, "80",
            2);
    /**
     * Starts on the default domain; stateTime records the last mode change so that older network
     * reports are ignored.
     */
    private NACState state = NACState.domin;
    private long stateTime = 0;
    private boolean lastNetworkFlag = false;

    private RcServerPool rcServerPool;

    private static volatile NACManager instance;

    public static NACManager getInstance() {
        if (instance == null) {
            synchronized (NACManager.class) {
                if (instance == null) {
                    instance = new NACManager();
                }
            }
        }
        return instance;
    }

    private NetworkMonitor.NetworkChangeListener networkListener = new NetworkMonitor.NetworkChangeListener() {

        @Override
        public void onApnSwitched(APN fromApn, APN toApn) {
            fetchServerList();
        }

        @Override
        public void onApnChanged(APN apn) {
            fetchServerList();
        }

        @Override
        public void onApnLost(APN apn) {
        }

    };

    private BulletLoader.BulletLoaderListener bulletListener = new BulletLoader.BulletLoaderListener() {

        @Override
        public void onLoadFinished(BulletLoader loader, int code, boolean fromCache, boolean isFullData) {
            // Only a zero code counts as success; a failure keeps the current mode.
            if (code != 0) {
                return;
            }
            synchronized (NACManager.class) {
                // A missing or empty list leaves the mode unchanged instead of switching to an
                // empty pool.
                if (bulletFetcher.getServerList() == null || bulletFetcher.getServerList().isEmpty()) {
                    return;
                }
                rcServerPool.setServers(bulletFetcher.getServerList());
                state = NACState.rcServer;
                stateTime = System.currentTimeMillis();
            }
        }

    };

    private NACManager() {

        rcServerPool = new RcServerPool();
        NetworkMonitor.getInstance().addListener(networkListener);
    }

    public void fetchServerList() {
        ServerListFetcher fetcher;
        synchronized (NACManager.class) {
            if (bulletFetcher == null) {
                bulletFetcher = new ServerListFetcher();
                bulletFetcher.setListener(bulletListener);
            }
            fetcher = bulletFetcher;
        }
        // Runs outside the lock; only creating and wiring the shared fetcher is synchronized, and
        // later fetches reuse that fetcher.
        fetcher.fetch();
    }

    public ServerAddress getCurrentAddress() {
        ServerAddress addr = defaultAddress;
        synchronized (NACManager.class) {
            switch (state) {
            case domin:
                addr = defaultAddress;
                break;
            case rcServer:
                // A null from nextServer means the pool is used up, so the mode drops to the fixed
                // IP until a network report moves it on.
                addr = rcServerPool.nextServer();
                if (addr == null) {
                    addr = fixedAddress;
                    state = NACState.fixIP;
                    stateTime = System.currentTimeMillis();
                }
                break;
            case fixIP:
                addr = fixedAddress;
                break;
            }
        }
        return addr;
    }

    /**
     * Ignores the current mode and asks the pool directly, falling back to the fixed address when
     * it yields none.
     */
    public ServerAddress getRcOrFixedAddress() {
        ServerAddress addr = fixedAddress;
        synchronized (NACManager.class) {
            addr = rcServerPool.nextServer();
            if (addr == null) {
                addr = fixedAddress;
            }
        }
        return addr;
    }

    /**
     * Caller must hold the class lock. The order is domain, then pool, then fixed IP, then domain
     * again; pool mode is kept as long as rcServerPool.advance returns true.
     */
    private void advanceState() {
        if (state == NACState.domin) {
            state = NACState.rcServer;

        } else if (state == NACState.rcServer) {
            if (!rcServerPool.advance()) {
                state = NACState.fixIP;
            }
        } else if (state == NACState.fixIP) {
            state = NACState.domin;
        }
        stateTime = System.currentTimeMillis();
    }

    public void onNetworkChanged(long time, boolean isMobile) {
        synchronized (NACManager.class) {
            // A report stamped no later than the last mode change is ignored, but lastNetworkFlag
            // is still updated.
            if (time > stateTime) {
                // Mobile to mobile does nothing, mobile to non-mobile advances, non-mobile to
                // mobile refetches the list, and non-mobile to non-mobile advances. For example, a
                // previous flag of false with isMobile true calls fetchServerList.
                if (lastNetworkFlag) {
                    if (!isMobile) {
                        advanceState();
                    }
                } else {
                    if (isMobile) {
                        fetchServerList();
                    } else {
                        advanceState();
                    }
                }
            }
            lastNetworkFlag = isMobile;
        }
    }

}
