package com.tencent.news.dlplugin;

import android.content.Context;

import com.tencent.news.dlplugin.plugin_interface.IRuntimeService;

import java.util.HashMap;
import java.util.Map;

/**
 * The services that installed plug-ins export, by service name.
 */
public class ServiceManager {

    private static final ServiceManager instance = new ServiceManager();

    private final Map<String, StaticServiceProvider<?>> providers = new HashMap<>();

    private Context context;

    public static ServiceManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A new instance of the named service, or null when it is not registered, init has not run or
     * the service cannot be made. The registry keeps one provider per name, whatever its version.
     */
    public synchronized IRuntimeService query(String serviceName, String version) {
        StaticServiceProvider<?> provider = providers.get(serviceName);
        if (provider == null || context == null) {
            return null;
        }
        return provider.newService(context);
    }

    public synchronized void register(String serviceName, StaticServiceProvider<?> provider) {
        providers.put(serviceName, provider);
    }

    public synchronized void unregister(String serviceName) {
        providers.remove(serviceName);
    }
}
