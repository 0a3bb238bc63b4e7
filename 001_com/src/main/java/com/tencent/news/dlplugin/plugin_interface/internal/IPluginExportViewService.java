package com.tencent.news.dlplugin.plugin_interface.internal;

import com.tencent.news.dlplugin.plugin_interface.IRuntimeService;

import java.util.HashMap;

public interface IPluginExportViewService {

    /**
     * The host's side of a plugin's view service: the plugin sends its events through accept and
     * calls the host by name through invoke.
     */
    interface ICommunicator {
        /**
         * Whether the host takes only string values in the events' key-value maps.
         */
        boolean stringOnly();

        void accept(Object sender, String action, HashMap<String, Object> kv);

        String invoke(String name, HashMap<String, String> params, IRuntimeService.IRuntimeResponse callBack);
    }
}
