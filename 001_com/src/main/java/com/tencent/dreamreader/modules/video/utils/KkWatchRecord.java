/*
 * Serializable value object for one video watch record: cid and vid identify the video, strTime
 * holds the resume position, and uiDate and playFrom are filled in when the record is saved.
 * toString renders the record as JSON.
 */
package com.tencent.dreamreader.modules.video.utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class KkWatchRecord implements Serializable {
    public String cid = "";
    public String recordId = "";
    public long strTime = 0;
    public long uiDate;
    public String vid = "";
    public int playFrom;

    public long getStrTime() {
        return this.strTime;
    }

    public void setStrTime(long strTime) {
        this.strTime = strTime;
    }

    public String getVid() {
        return this.vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCid() {
        return this.cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getPlayFrom() {
        return this.playFrom;
    }

    public void setPlayFrom(int playFrom) {
        this.playFrom = playFrom;
    }

    public long getUiDate() {
        return this.uiDate;
    }

    public void setUiDate(long uiDate) {
        this.uiDate = uiDate;
    }

    @Override
    public String toString() {
        // Only cid, vid, strTime and recordId go into the JSON; uiDate and playFrom are left out.
        // If a put fails, the fields added before it are still returned.
        JSONObject object = new JSONObject();
        try {
            object.put("cid", this.cid);
            object.put("vid", this.vid);
            object.put("strTime", this.strTime);
            object.put("recordId", this.recordId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
