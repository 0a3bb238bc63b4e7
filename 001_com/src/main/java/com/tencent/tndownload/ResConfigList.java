package com.tencent.tndownload;

import java.util.HashMap;

/**
 * The config server's reply: the configs of the asked resources, by resource id.
 */
public class ResConfigList {

    public int errno;
    public String errmsg;
    public HashMap<String, ResConfig> data;
}
