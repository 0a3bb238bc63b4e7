package com.tencent.news.dlplugin.plugin_interface.internal;

import com.tencent.news.dlplugin.plugin_interface.IRuntimeService;

import java.util.HashMap;

public interface IPluginCommunicateService extends IRuntimeService {

    /**
     * The host's side that the plugin sends its events to and calls.
     */
    void setCommunicator(IPluginExportViewService.ICommunicator communicator);

    void request(String action, HashMap<String, String> params, IRuntimeService.IRuntimeResponse callBack);
}
