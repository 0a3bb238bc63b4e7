// Stand-in for the push library's request model (com.tencent.news.push), which no registry serves:
// a request the library hands to the app's network bridge.
package com.tencent.news.push.bridge.stub.model;

import java.util.HashMap;
import java.util.Map;

public class RequestInfo {
    public String url;
    public boolean isFullUrl;
    public boolean isApiPath;
    public Map<String, String> params = new HashMap<String, String>();
}
