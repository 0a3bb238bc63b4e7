/*
 * Describes one picture (urls for the image, original, compressed, thumbnail and gif versions,
 * dimensions, gif and long-image flags, and byte size) for transfer through a Parcel or Java
 * serialization. writeToParcel and the Parcel constructor must use the same field order, which
 * differs from the declaration order. Dimensions and flags are stored as strings, and their
 * getters go through Md5Utils helpers.
 */
package com.tencent.dreamreader.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.fresco.drawee.pojo.FaceDimen;
import com.tencent.news.utils.format.Md5Utils;

import java.io.Serializable;

public class Image implements Parcelable, Serializable {

    public static final long serialVersionUID = -9025148280070900296L;

    public String desc;
    public String url;
    public String orig_url;
    public String width;//宽
    public String height;//高
    public String compressUrl;
    public String thumb; // 图片缩略图
    /**
     * face_size is neither written to nor read from the Parcel, so it is null on any Image rebuilt
     * from one.
     */
    public FaceDimen face_size;
    public String is_gif; // 是否是gif图片
    public String gif_url;//	gif图片链接
    public String gif_size;//	gif图片大小
    public String fullPic;//判断全图图集展示
    public String isLong; //长图标签，判断图片是否是长图 1-长图，0-不是长图
    public int size;//图片大小

    public Image() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.desc);
        dest.writeString(this.url);
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeString(this.compressUrl);
        // orig_url travels sixth, after compressUrl, rather than in declaration order, and the
        // constructor reads it from the same slot.
        dest.writeString(this.orig_url);
        dest.writeString(this.thumb);
        dest.writeString(this.gif_url);
        dest.writeString(this.is_gif);
        dest.writeString(this.gif_size);
        dest.writeString(this.fullPic);
        dest.writeString(this.isLong);
        dest.writeInt(this.size);
    }

    protected Image(Parcel in) {
        this.desc = in.readString();
        this.url = in.readString();
        this.width = in.readString();
        this.height = in.readString();
        this.compressUrl = in.readString();
        this.orig_url = in.readString();
        this.thumb = in.readString();
        this.gif_url = in.readString();
        this.is_gif = in.readString();
        this.gif_size = in.readString();
        this.fullPic = in.readString();
        this.isLong = in.readString();
        this.size = in.readInt();
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        public Image createFromParcel(Parcel in) {
            return parcelToImage(in);
        }

        public Image[] newArray(int size) {
            return newImageArray(size);
        }

        public Image parcelToImage(Parcel in) {
            return new Image(in);
        }

        public Image[] newImageArray(int size) {
            return new Image[size];
        }
    };

    public String getDesc() {
        return Md5Utils.nullToEmpty(desc);
    }

    public String getUrl() {
        return Md5Utils.nullToEmpty(url);
    }


    public String getGifUrl() {
        return Md5Utils.nullToEmpty(gif_url);
    }

    public String getGifSize() {
        return Md5Utils.nullToEmpty(gif_size);
    }

    public String getIsGif() {
        // Uses nullToZero, as getWidth and getHeight do, instead of the nullToEmpty helper used
        // for the text and url fields.
        return Md5Utils.nullToZero(is_gif);
    }

    public String getWidth() {
        return Md5Utils.nullToZero(width);
    }

    public String getHeight() {
        return Md5Utils.nullToZero(height);
    }

    public String getCompressUrl() {
        return Md5Utils.nullToEmpty(compressUrl);
    }

    public String getOrigUrl() {
        return Md5Utils.nullToEmpty(orig_url);
    }

    public String getThumb() {
        // Returns thumb without any null conversion, so it can be null.
        return thumb;
    }

    public String getFullPic() {
        return Md5Utils.nullToEmpty(fullPic);
    }

    public String getIsLong() {
        return Md5Utils.nullToEmpty(isLong);
    }

    /**
     * 获得图片大小
     */
    public int getOrigSize() {
        // Returns the int that was set directly or read as the last Parcel value.
        return size;
    }
}
