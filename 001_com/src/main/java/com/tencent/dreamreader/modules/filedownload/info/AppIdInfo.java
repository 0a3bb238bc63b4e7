/*
 * Serializable holder for a string-to-string map and an integer lastNum that starts at 100.
 * getMapAppId creates an empty map on first use, so it never returns null.
 */
package com.tencent.dreamreader.modules.filedownload.info;

import java.io.Serializable;
import java.util.HashMap;

public class AppIdInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 3456437050933891815L;
    private HashMap<String, String> mapAppId;

    private int lastNum = 100;
    private HashMap<String, String> fileSize;

    public HashMap<String, String> getMapAppId() {
        if (mapAppId == null) {
            mapAppId = new HashMap<String, String>();
        }
        return mapAppId;
    }

    public void setMapAppId(HashMap<String, String> mapAppId) {
        this.mapAppId = mapAppId;
    }

    public int getLastNum() {
        return lastNum;
    }

    public void setLastNum(int lastNum) {
        this.lastNum = lastNum;
    }
}
