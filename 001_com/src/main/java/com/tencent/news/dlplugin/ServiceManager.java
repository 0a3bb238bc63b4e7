package com.tencent.news.dlplugin;

import java.util.HashMap;
import java.util.Map;

/**
 * The services that installed plug-ins export, by service name.
 */
public class ServiceManager {

    private static final ServiceManager instance = new ServiceManager();

    private final Map<String, StaticServiceProvider<?>> providers = new HashMap<>();

    public static ServiceManager getInstance() {
        return instance;
    }

    public synchronized void register(String serviceName, StaticServiceProvider<?> provider) {
        providers.put(serviceName, provider);
    }

    public synchronized void unregister(String serviceName) {
        providers.remove(serviceName);
    }
}
