package com.tencent.news.dlplugin.plugin_interface.internal;

public interface IPluginCommunicateService {
}
