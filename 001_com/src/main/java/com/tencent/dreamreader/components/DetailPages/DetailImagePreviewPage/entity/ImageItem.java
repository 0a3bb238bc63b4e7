/*
 * Carries one image's URLs (compressed, original, GIF, general, thumbnail and share thumbnail),
 * its caption text and its size, so it can travel between Android components as a Parcel or be
 * stored with Java serialization. The accessors only read and write fields. The Parcel constructor
 * and writeToParcel move all nine fields in one fixed order, and CREATOR is what Android calls to
 * rebuild instances.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImageItem implements Parcelable, ImageUrlSource, Serializable {
    /**
     * A fixed serialVersionUID keeps existing serialized instances readable after compatible edits
     * to the class.
     */
    private static final long serialVersionUID = 4528270291262387993L;
    public static final String INVALID_ITEM_VALUE = "!@#$%";

    private String ImageCompressUrl;//压缩后的url
    private String ImageOrigUrl;//原始的url
    private String ImageGifUrl;//gif的url
    private String ImageUrl;
    private String Text;
    /**
     * Height and width are held as strings, so callers must parse them before doing any
     * arithmetic.
     */
    private String Height;
    private String Width;
    private String Thumb; //缩略图url
    private String Thumbshare;//分享用的缩略图url

    @Override
    public String getImageCompressUrl() {
        return ImageCompressUrl;
    }

    public void setImageCompressUrl(String imageCompressUrl) {
        ImageCompressUrl = imageCompressUrl;
    }

    @Override
    public String getImageOrigUrl() {
        return ImageOrigUrl;
    }

    public void setImageOrigUrl(String ImageOrigUrl) {
        this.ImageOrigUrl = ImageOrigUrl;
    }

    /**
     *
     * @return gif的Url地址
     */
    @Override
    public String getImageGifUrl() {
        return ImageGifUrl;
    }

    public void setImageGifUrl(String imageGifUrl) {
        this.ImageGifUrl = imageGifUrl;
    }

    @Override
    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.ImageUrl = imageUrl;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        this.Text = text;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String height) {
        this.Height = height;
    }

    public String getWidth() {
        return Width;
    }

    public void setWidth(String width) {
        this.Width = width;
    }

    public ImageItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added, removed or moved
     * in one must change in the other at the same position, or every later field is read into the
     * wrong slot.
     */
    protected ImageItem(Parcel in) {
        ImageCompressUrl = in.readString();
        ImageOrigUrl = in.readString();
        ImageGifUrl = in.readString();
        ImageUrl = in.readString();
        Text = in.readString();
        Height = in.readString();
        Width = in.readString();
        Thumb = in.readString();
        Thumbshare = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ImageCompressUrl);
        dest.writeString(ImageOrigUrl);
        dest.writeString(ImageGifUrl);
        dest.writeString(ImageUrl);
        dest.writeString(Text);
        dest.writeString(Height);
        dest.writeString(Width);
        dest.writeString(Thumb);
        dest.writeString(Thumbshare);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which holds here because every field is
        // a String.
        return 0;
    }

    /**
     * Android looks up this static field by name to unparcel the class; createFromParcel delegates
     * to the protected constructor.
     */
    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

    public String getThumb() {
        return Thumb;
    }

    public void setThumb(String thumb) {
        this.Thumb = thumb;
    }

    public String getThumbshare() {
        return Thumbshare;
    }

    public void setThumbshare(String thumbshare) {
        this.Thumbshare = thumbshare;
    }
}
