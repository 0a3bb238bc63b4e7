// Stand-in for the RePlugin plug-in host (com.qihoo360.replugin), which no registry serves: what the host
// knows of one installed plug-in: its name, package, version and the services it exports.
package com.qihoo360.replugin.model;

public class PluginInfo {

    private final String name;

    private final String packageName;

    private final int version;

    private final String serviceName;

    private final String serviceClass;

    private final String viewServiceName;

    private final String viewServiceClass;

    public PluginInfo(String name, String packageName, int version, String serviceName, String serviceClass,
                      String viewServiceName, String viewServiceClass) {
        this.name = name;
        this.packageName = packageName;
        this.version = version;
        this.serviceName = serviceName;
        this.serviceClass = serviceClass;
        this.viewServiceName = viewServiceName;
        this.viewServiceClass = viewServiceClass;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersion() {
        return version;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceClass() {
        return serviceClass;
    }

    public String getViewServiceName() {
        return viewServiceName;
    }

    public String getViewServiceClass() {
        return viewServiceClass;
    }

    @Override
    public String toString() {
        return "PluginInfo{name=" + name + ", packageName=" + packageName + ", version=" + version + "}";
    }
}
