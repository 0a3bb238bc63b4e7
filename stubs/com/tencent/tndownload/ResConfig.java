// Stand-in for the resource download SDK (com.tencent.tndownload), which no registry serves: the
// server's description of one downloadable resource, as the app's update and plugin code reads it.
package com.tencent.tndownload;

import java.io.Serializable;

public class ResConfig implements Serializable {
    public String id;
    public int version;
    public String downloadUrl;
    public String md;
    public long size;
    public String local;
    public int threadCount;
}
