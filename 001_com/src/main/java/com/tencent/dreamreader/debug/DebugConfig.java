package com.tencent.dreamreader.debug;

/**
 * Debug settings read outside the debug screens.
 */
public class DebugConfig {

    /**
     * True when the test server is selected in the debug settings.
     */
    public static boolean isTestServer() {
        return ServerSelector.isTestServer();
    }
}
