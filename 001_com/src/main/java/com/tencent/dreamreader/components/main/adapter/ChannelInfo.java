/*
 * Describes one channel: an ID, name, background color, refresh type, show type and optional
 * sub-channels, and implements IChannelModel. It can travel through a Parcel or through Java
 * serialization, and the parcel constructor must read fields in exactly the order writeToParcel
 * writes them. Two side stores hang off each instance: mExtraInfo, a lazily built SparseArray kept
 * only in memory, and tag, a name-keyed map that does travel in the parcel. equals() and
 * hashCode() use refresh, sub-channels, name and ID, while exceptEquals() gives a looser match.
 */
package com.tencent.dreamreader.components.main.adapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.news.recyclepager.protocol.IChannelModel;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.news.utils.lang.ListUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ChannelInfo implements Parcelable, IChannelModel, Serializable {

    private static final long serialVersionUID = -3742579505135464145L;
    /**
     * Transient and absent from writeToParcel, so extra info is lost after a parcel or
     * serialization round trip; it stays null until the first putExtraInfo.
     */
    public transient SparseArray<Object> mExtraInfo;
    public static final Parcelable.Creator<ChannelInfo> CREATOR = new Parcelable.Creator<ChannelInfo>() {
        @Override
        public ChannelInfo createFromParcel(Parcel parcel) {
            return new ChannelInfo(parcel);
        }

        @Override
        public ChannelInfo[] newArray(int size) {
            return new ChannelInfo[size];
        }
    };
    public String mBackgroundColor;
    private String mChannelID;
    private String mChannelName;
    private int mRefresh;
    private int mChannelShowType;
    public List<ChannelInfo> subChannelList;
    /**
     * Raw map written with Parcel.writeMap, so every value put through setTag must be a type
     * Parcel.writeValue accepts, or writeToParcel throws.
     */
    private HashMap tag;

    @Override
    public int getRecycleTimes() {
        return 1;
    }

    /**
     * Every constructor starts from refresh 1, show type -1 and an empty tag map before applying
     * its arguments.
     */
    private ChannelInfo() {
        this.mRefresh = 1;
        this.mChannelShowType = -1;
        this.tag = new HashMap();
    }

    protected ChannelInfo(android.os.Parcel parcel) {
        this.mRefresh = 1;
        this.mChannelShowType = -1;
        this.tag = new HashMap();
        mChannelID = parcel.readString();
        mChannelName = parcel.readString();
        mBackgroundColor = parcel.readString();
        mRefresh = parcel.readInt();
        mChannelShowType = parcel.readInt();
        subChannelList = parcel.createTypedArrayList(ChannelInfo.CREATOR);
        // mRefresh appears a second time in the parcel, after the sub-channel list; this read
        // keeps the cursor aligned with writeToParcel.
        mRefresh = parcel.readInt();
        // Replaces the default map with the parceled one, using this class's loader to rebuild the
        // values.
        tag = parcel.readHashMap(ChannelInfo.class.getClassLoader());
    }

    public ChannelInfo(String channelID) {
        this.mRefresh = 1;
        this.mChannelShowType = -1;
        this.tag = new HashMap();
        mChannelID = channelID;
    }

    public ChannelInfo(String channelID, String channelName) {
        this.mRefresh = 1;
        this.mChannelShowType = -1;
        this.tag = new HashMap();
        mChannelID = channelID;
        mChannelName = channelName;
    }

    public ChannelInfo(String channelID, String channelName, int channelShowType) {
        this.mRefresh = 1;
        this.mChannelShowType = -1;
        this.tag = new HashMap();
        mChannelID = channelID;
        mChannelName = channelName;
        mChannelShowType = channelShowType;
    }

    public ChannelInfo(String channelID, String channelName, int channelShowType, String backgroundColor) {
        this.mRefresh = 1;
        this.mChannelShowType = -1;
        this.tag = new HashMap();
        mChannelID = channelID;
        mChannelName = channelName;
        mChannelShowType = channelShowType;
        mBackgroundColor = backgroundColor;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(mChannelID);
        dest.writeString(mChannelName);
        dest.writeString(mBackgroundColor);
        dest.writeInt(mRefresh);
        dest.writeInt(mChannelShowType);
        dest.writeTypedList(this.subChannelList);
        dest.writeInt(mRefresh);
        dest.writeMap(tag);
    }

    public String getChannelID() {
        return mChannelID;
    }

    public String getNewsChannel() {
        return Md5Utils.nullToEmpty(mChannelID);
    }

    public String getChannelKey() {
        return getNewsChannel();
    }

    public String getChannelName() {
        return Md5Utils.nullToEmpty(mChannelName);
    }

    @Deprecated
    public String getChannelType() {
        return "";
    }

    @Override
    public int getRefreshType() {
        return mRefresh;
    }

    public String getChannelPageKey() {
        return "";
    }

    /**
     * Returns null both when no extra info was ever stored and when the key has no value.
     */
    public Object getChannelExtraData(int key) {
        if (mExtraInfo != null && mExtraInfo.get(key) != null) {
            return mExtraInfo.get(key);
        }
        return null;
    }

    public void putExtraInfo(int key, Object data) {
        if (mExtraInfo == null) {
            mExtraInfo = new SparseArray<>();
        }

        mExtraInfo.put(key, data);
    }

    public void setRefresh(int refresh) {
        mRefresh = refresh;
    }

    public int getRefresh() {
        return mRefresh;
    }

    /**
     * Checks in order the refresh type, whether either side has sub-channels, the sub-channel
     * lists themselves, the name and the ID; show type, background color, tag and extra info are
     * ignored. TextUtils.equals treats two null IDs as equal.
     */
    public boolean equals(Object object) {
        if (object != null && object instanceof ChannelInfo) {
            ChannelInfo other = (ChannelInfo) object;
            if (mRefresh != other.mRefresh) {
                return false;
            } else if (ListUtils.isEmpty(subChannelList) != ListUtils.isEmpty(other.subChannelList)) {
                return false;
            } else if (!ListUtils.isEmpty(subChannelList) && !subChannelList.equals(other.subChannelList)) {
                return false;
            } else if (!TextUtils.equals(other.getChannelName(), getChannelName())) {
                return false;
            } else {
                return TextUtils.equals(other.getChannelID(), getChannelID());
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals(), with the same ListUtils.isEmpty test, so equal
        // channels hash alike; e.g. refresh 1 with no sub-channels gives ((31*1+0)*31 +
        // nameHash)*31 + idHash.
        int h = mRefresh;
        h = 31 * h + (ListUtils.isEmpty(subChannelList) ? 0 : subChannelList.hashCode());
        h = 31 * h + getChannelName().hashCode();
        h = 31 * h + (mChannelID == null ? 0 : mChannelID.hashCode());
        return h;
    }

    /**
     * Matches on ID and show type only, so two entries for the same channel with different names,
     * refresh types or sub-channels still count as the same.
     */
    public boolean exceptEquals(Object object) {
        if (object != null && object instanceof ChannelInfo) {
            ChannelInfo other = (ChannelInfo) object;
            return TextUtils.equals(other.getChannelID(), getChannelID())
                    && other.mChannelShowType == mChannelShowType;
        } else {
            return false;
        }
    }

    public void setChannelName(String name) {
        mChannelName = name;
    }

    public int getChannelShowType() {
        return mChannelShowType;
    }

    public void setChannelShowType(int type) {
        this.mChannelShowType = type;
    }

    public String toString() {
        String subStr = subChannelList != null ? String.format(Locale.CHINA,
                "子频道：%s", Arrays.asList(subChannelList)) : "";
        return "ChannelInfo{" +
                "mChannelID='" + mChannelID + '\'' +
                ", mChannelName='" + mChannelName + '\'' +
                ", mRefresh=" + mRefresh +
                ", mChannelShowType='" + mChannelShowType + '\'' +
                ", subChannelList=" + subStr + '\'' +
                '}';
    }

    /**
     * Gives an empty string only for a null channel; a channel whose ID was never set still
     * returns null.
     */
    public static final String safeGetChannelID(ChannelInfo channelInfo) {
        if (channelInfo == null) {
            return "";
        } else {
            return channelInfo.getChannelID();
        }
    }

    public void setTag(String tagName, Object o) {
        tag.put(tagName, o);
    }

    public Object getTag(String tagName) {
        return tag.get(tagName);
    }
}
