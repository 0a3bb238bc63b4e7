package com.tencent.news.dlplugin;

import android.content.Context;

import com.tencent.news.dlplugin.plugin_interface.IRuntimeService;

/**
 * One service a plug-in exports: the plug-in's package, the service's name, the class that
 * implements it and the interface it is used through.
 */
public class StaticServiceProvider<T> {

    private final String packageName;

    private final String serviceName;

    private final String serviceClass;

    private final Class<T> serviceInterface;

    public StaticServiceProvider(String packageName, String serviceName, String serviceClass, Class<T> serviceInterface) {
        this.packageName = packageName;
        this.serviceName = serviceName;
        this.serviceClass = serviceClass;
        this.serviceInterface = serviceInterface;
    }

    public void register(String name) {
        ServiceManager.getInstance().register(name, this);
    }

    /**
     * Makes the service from its class, or null when the class cannot be loaded or made, or does
     * not implement the service's interface.
     */
    IRuntimeService newService(Context context) {
        try {
            Object service = context.getClassLoader().loadClass(serviceClass).newInstance();
            if (serviceInterface.isInstance(service) && service instanceof IRuntimeService) {
                return (IRuntimeService) service;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
