/*
 * Represents one video stream format, a name plus the file size of that stream, and picks among
 * lists of formats by definition rank. A static map ranks the known names from low to high, and a
 * comparator built on it orders formats. getFileSize and getLowestDefinition both drop entries
 * with unknown names, sort the rest ascending and then choose one entry. Instances also move
 * through a Parcel, with fs written before name.
 */
package com.tencent.dreamreader.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 *  视频流格式
 */
public class VideoFormat implements Parcelable, Serializable {

    private static final long serialVersionUID = 6988377011883066513L;

    /**
     * Rank for each known format name, filled once in the static block. Names missing from the map
     * are dropped by both static lookups. mp4 and hd share rank 2, so they tie.
     */
    private static final Map<String, Integer> DEFINITION_MAP = new HashMap<>();

    static {
        DEFINITION_MAP.put("msd", 0);
        DEFINITION_MAP.put("sd", 1);
        DEFINITION_MAP.put("mp4", 2);
        DEFINITION_MAP.put("hd", 2);
        DEFINITION_MAP.put("shd", 3);
        DEFINITION_MAP.put("fhd", 4);
    }

    private long fs; //格式对应的视频流的文件大小
    private String name; //格式名称

    /**
     * Returns 0 for nulls, empty names or names missing from DEFINITION_MAP, so such items tie
     * with everything; the static methods drop them before sorting.
     */
    private static final Comparator<VideoFormat> COMPARATOR = new Comparator<VideoFormat>() {
        @Override
        public int compare(VideoFormat o1, VideoFormat o2) {
            return compareFormats(o1, o2);
        }

        /**
         * @return < 0 if (o1 < o2)
         *         > 0 if (o1 > o2)
         *         = 0 if (o1 == o2)
         */
        public int compareFormats(VideoFormat o1, VideoFormat o2) {
            if (o1 == null || o2 == null || TextUtils.isEmpty(o1.getName())
                    || TextUtils.isEmpty(o2.getName())) {
                return 0;
            }
            if (DEFINITION_MAP.get(o1.getName()) != null && DEFINITION_MAP.get(o2.getName()) != null) {
                // The difference of the ranks: sd (1) against fhd (4) gives -3, so sd sorts first.
                return DEFINITION_MAP.get(o1.getName()) - DEFINITION_MAP.get(o2.getName());
            }
            return 0;
        }
    };

    public long getFs() {
        return fs;
    }

    public void setFs(long fs) {
        this.fs = fs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public VideoFormat() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fs);
        dest.writeString(name);
    }

    protected VideoFormat(Parcel in) {
        fs = in.readLong();
        name = in.readString();
    }

    public static final Creator<VideoFormat> CREATOR = new Creator<VideoFormat>() {
        public VideoFormat createFromParcel(Parcel in) {
            return parcelToVideoFormat(in);
        }

        public VideoFormat[] newArray(int size) {
            return newVideoFormatArray(size);
        }

        public VideoFormat parcelToVideoFormat(Parcel in) {
            return new VideoFormat(in);
        }

        public VideoFormat[] newVideoFormatArray(int size) {
            return new VideoFormat[size];
        }
    };

    @Override
    public String toString() {
        return "VideoFormat{" +
                "fs=" + fs +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * 获取给定格式的文件大小
     */
    public static long getFileSize(List<VideoFormat> formatlist, String definition) {
        //Only when formatlist is containing available format, does it make sense to continue
        if (formatlist == null) {
            // A null list yields 0, the same as a list with no recognized format.
            return 0;
        }
        // Keeps only non-null formats whose name is a key of DEFINITION_MAP; a null name fails
        // containsKey and is dropped too.
        List<VideoFormat> validFormatList = new ArrayList<>();
        for (VideoFormat vf : formatlist) {
            if (vf != null && DEFINITION_MAP.containsKey(vf.getName())) {
                validFormatList.add(vf);
            }
        }
        if (validFormatList.size() == 0) {
            return 0;
        }
        //Sort the candidates ascending
        Collections.sort(validFormatList, COMPARATOR);

        if (!TextUtils.isEmpty(definition) && DEFINITION_MAP.containsKey(definition)) {
            //Pick the highest candidate that does not exceed the requested definition
            VideoFormat curFormat = new VideoFormat();
            // A temporary format carrying only the requested name, so the comparator can rank list
            // entries against it.
            curFormat.setName(definition);
            int bestPos = 0;
            int curPos = 0;
            // Walks the ascending list, keeping the last entry ranked at or below the request and
            // stopping at the first equal or higher rank. For example, with sd(100), hd(200),
            // fhd(400) and "shd" (rank 3), bestPos ends at 1 and the method returns 200. With
            // "msd" (rank 0), sd already ranks higher, so bestPos stays 0 and the method returns
            // 100.
            for (; curPos < validFormatList.size(); curPos++) {
                VideoFormat formatStream = validFormatList.get(curPos);
                int compareValue = COMPARATOR.compare(formatStream, curFormat);
                if (compareValue == 0) {
                    bestPos = curPos;
                    break;
                } else if (compareValue > 0) {
                    break;
                } else {
                    bestPos = curPos;
                }
            }
            // 让bestPos>=0
            if (bestPos < 0) {
                bestPos = 0;
            }
            return validFormatList.get(bestPos).getFs();
        } else {
            // An empty or unknown definition falls back to the size of the lowest-ranked format.
            return validFormatList.get(0).getFs();
        }
    }

    public static String getLowestDefinition(List<VideoFormat> formatlist) {
        //Only when formatlist is containing available format, does it make sense to continue
        if (formatlist == null) {
            // A null list yields "sd", while a list with no recognized names yields an empty
            // string.
            return "sd";
        }
        List<VideoFormat> validFormatList = new ArrayList<>();
        for (VideoFormat vf : formatlist) {
            if (vf != null && DEFINITION_MAP.containsKey(vf.getName())) {
                validFormatList.add(vf);
            }
        }
        if (validFormatList.size() == 0) {
            return "";
        }
        Collections.sort(validFormatList, COMPARATOR);
        // After the ascending sort, the first entry is the lowest definition. On a tie such as mp4
        // and hd, the entry that came first in the input wins, because Collections.sort is stable.
        return validFormatList.get(0).getName();
    }
}
