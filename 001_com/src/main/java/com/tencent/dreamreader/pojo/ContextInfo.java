/*
 * Carries a single origin-page string between components through a Parcel and can also be
 * serialized; key_originPage is a fixed key name for it.
 */
package com.tencent.dreamreader.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ContextInfo implements Parcelable, Serializable {

    public static final String key_originPage = "originPage";
    /**
     * It starts as an empty string, but the Parcel constructor overwrites it with whatever
     * readString returns, which is null if a null was written.
     */
    public String originPage = "";//记录原始来源页面

    public ContextInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originPage);
    }

    private ContextInfo(Parcel in) {
        originPage = in.readString();
    }

    public static final Creator<ContextInfo> CREATOR = new Creator<ContextInfo>() {
        @Override
        public ContextInfo createFromParcel(Parcel in) {
            return parcelToContextInfo(in);
        }

        @Override
        public ContextInfo[] newArray(int size) {
            return newContextInfoArray(size);
        }

        public ContextInfo parcelToContextInfo(Parcel in) {
            return new ContextInfo(in);
        }

        public ContextInfo[] newContextInfoArray(int size) {
            return new ContextInfo[size];
        }
    };
}
