/*
 * Holds one live broadcast entry (stream url, start and end time, program id, pictures, channel
 * name, VR flag and stream formats) so it can pass between Android components as a Parcel or go
 * through Java serialization. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order. The copy constructor copies that same field set. Every string getter passes
 * its field through an Md5Utils helper instead of returning it raw.
 */
package com.tencent.dreamreader.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.news.utils.format.Md5Utils;

import java.io.Serializable;
import java.util.List;

public class BroadCast implements Parcelable, Serializable {
    private static final long serialVersionUID = -3402124084613117551L;

    public String url;
    public String starttime;
    public String endtime;
    public String progid;
    public String pic;
    public String chname;
    public String pic2;
    /**
     * This field is neither parceled nor copied by the copy constructor, so it is back to 0 on any
     * object rebuilt from a Parcel or copied.
     */
    public int listPosition = 0;//记录直播所在的position
    /**
     * Only the value 1 makes supportVR() return true; any other number means no VR.
     */
    public int supportVR = 0;
    /**所有的format格式*/
    public List<VideoFormat> formatlist;

    public BroadCast() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The final list must be decoded
     * with VideoFormat.CREATOR to match writeTypedList.
     */
    public BroadCast(Parcel in) {
        url = in.readString();
        starttime = in.readString();
        endtime = in.readString();
        progid = in.readString();
        pic = in.readString();
        chname = in.readString();
        pic2 = in.readString();
        supportVR = in.readInt();


        formatlist = in.createTypedArrayList(VideoFormat.CREATOR);
    }

    //for copy usage
    public BroadCast(BroadCast v) {
        this.url = v.url;
        this.starttime = v.starttime;
        this.endtime = v.endtime;
        this.progid = v.progid;
        this.pic = v.pic;
        this.chname = v.chname;
        this.pic2 = v.pic2;
        this.supportVR = v.supportVR;
        // The list reference itself is shared, so adding to or removing from formatlist through
        // the copy also changes the source.
        this.formatlist = v.formatlist;
    }

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }


    public String getChname() {
        return Md5Utils.nullToEmpty(chname);
    }

    public String getPic() {
        return Md5Utils.nullToEmpty(pic);
    }

    public String getPic2() {
        return Md5Utils.nullToEmpty(pic2);
    }

    public String getUrl() {
        return Md5Utils.nullToEmpty(url);
    }

    public String getStartTime() {
        return Md5Utils.nullToZero(starttime);
    }

    public String getEndTime() {
        return Md5Utils.nullToZero(endtime);
    }

    public String getProgid() {
        return Md5Utils.nullToEmpty(progid);
    }

    public void setProgid(String progid) {
        this.progid = progid;
    }

    /**
     * True only when the string from getProgid has at least one character, so an entry without a
     * program id counts as unavailable.
     */
    public boolean isAvailable() {
        return getProgid().length() > 0;
    }

    public boolean supportVR() {
        return supportVR == 1;
    }

    public List<VideoFormat> getFormatList() {
        return formatlist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(starttime);
        dest.writeString(endtime);
        dest.writeString(progid);
        dest.writeString(pic);
        dest.writeString(chname);
        dest.writeString(pic2);
        dest.writeInt(supportVR);
        // This must stay the last write, to match createTypedArrayList at the end of the Parcel
        // constructor.
        dest.writeTypedList(formatlist);
    }

    public static final Creator<BroadCast> CREATOR = new Creator<BroadCast>() {
        public BroadCast createFromParcel(Parcel in) {
            return parcelToBroadCast(in);
        }

        public BroadCast[] newArray(int size) {
            return newBroadCastArray(size);
        }

        public BroadCast parcelToBroadCast(Parcel in) {
            return new BroadCast(in);
        }

        public BroadCast[] newBroadCastArray(int size) {
            return new BroadCast[size];
        }
    };
}
