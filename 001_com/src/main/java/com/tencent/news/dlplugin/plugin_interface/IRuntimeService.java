package com.tencent.news.dlplugin.plugin_interface;

/**
 * A service a loaded plugin offers at run time, looked up by name and version.
 */
public interface IRuntimeService {

    /**
     * Where a plugin's answer to a call is sent.
     */
    interface IRuntimeResponse {
    }
}
