/*
 * Holds one app's push-assist settings: an on/off flag, package name, service and activity
 * component and scheme strings, intent action and category, a multi-process mask and an interval.
 * It crosses component boundaries either as a Parcel, through CREATOR and the protected
 * constructor, or by Java serialization. equals and hashCode cover every field, so two instances
 * with identical settings compare equal. An instance used as a key in a hash-based collection must
 * not be changed while stored, because its hash would no longer match its bucket.
 */
package com.tencent.news.push.assist;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AssistPushAPPInfo implements Parcelable, Serializable {

    /**
     * A fixed UID keeps streams written earlier readable after compatible changes. Changing it
     * makes those streams fail to deserialize.
     */
    private static final long serialVersionUID = -5537711188736658626L;

    // 应用开关，1打开/0关闭
    private int enable;
    // 应用包名
    private String packageName;
    // Service-Component
    private String serviceComponent;
    // Service-Scheme
    private String serviceScheme;
    // Activity-Component
    private String activityComponent;
    // Activity-Scheme
    private String activityScheme;
    // Intent 的 Action
    private String action;
    // Intent 的 Category
    private String category;
    // 多进程支持掩码
    private int multiProcessorsMask;
    // 时间间隔
    private long interval;

    public AssistPushAPPInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering or adding a
     * field on only one side shifts every later value. A null string written with writeString
     * reads back as null.
     */
    protected AssistPushAPPInfo(Parcel in) {
        this.enable = in.readInt();
        this.packageName = in.readString();
        this.serviceComponent = in.readString();
        this.serviceScheme = in.readString();
        this.activityComponent = in.readString();
        this.activityScheme = in.readString();
        this.action = in.readString();
        this.category = in.readString();
        this.multiProcessorsMask = in.readInt();
        this.interval = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.enable);
        dest.writeString(this.packageName);
        dest.writeString(this.serviceComponent);
        dest.writeString(this.serviceScheme);
        dest.writeString(this.activityComponent);
        dest.writeString(this.activityScheme);
        dest.writeString(this.action);
        dest.writeString(this.category);
        dest.writeInt(this.multiProcessorsMask);
        dest.writeLong(this.interval);
    }

    /**
     * Parcel uses createFromParcel to rebuild a single instance and newArray to build typed arrays
     * of this class.
     */
    public static final Parcelable.Creator<AssistPushAPPInfo> CREATOR = new Parcelable.Creator<AssistPushAPPInfo>() {

        @Override
        public AssistPushAPPInfo createFromParcel(Parcel source) {
            return new AssistPushAPPInfo(source);
        }

        @Override
        public AssistPushAPPInfo[] newArray(int size) {
            return new AssistPushAPPInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    /**
     * Only exactly 1 counts as enabled. Values such as 0, 2 or -1 all read as off.
     */
    public boolean isEnabled() {
        return this.enable == 1;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getServiceComponent() {
        return serviceComponent;
    }

    public void setServiceComponent(String serviceComponent) {
        this.serviceComponent = serviceComponent;
    }

    public String getServiceScheme() {
        return serviceScheme;
    }

    public void setServiceScheme(String serviceScheme) {
        this.serviceScheme = serviceScheme;
    }

    public String getActivityComponent() {
        return activityComponent;
    }

    public void setActivityComponent(String activityComponent) {
        this.activityComponent = activityComponent;
    }

    public String getActivityScheme() {
        return activityScheme;
    }

    public void setActivityScheme(String activityScheme) {
        this.activityScheme = activityScheme;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getMultiProcessorsMask() {
        return multiProcessorsMask;
    }

    public void setMultiProcessorsMask(int multiProcessorsMask) {
        this.multiProcessorsMask = multiProcessorsMask;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance is never equal to a base instance, even
        // with the same fields.
        if (o == null || getClass() != o.getClass()) return false;

        AssistPushAPPInfo that = (AssistPushAPPInfo) o;

        if (enable != that.enable) return false;
        if (multiProcessorsMask != that.multiProcessorsMask) return false;
        if (interval != that.interval) return false;
        // Null-aware comparison: two nulls match, while null against a non-null value does not.
        if (packageName != null ? !packageName.equals(that.packageName) : that.packageName != null) return false;
        if (serviceComponent != null ? !serviceComponent.equals(that.serviceComponent) : that.serviceComponent != null)
            return false;
        if (serviceScheme != null ? !serviceScheme.equals(that.serviceScheme) : that.serviceScheme != null)
            return false;
        if (activityComponent != null ? !activityComponent.equals(that.activityComponent) : that.activityComponent != null)
            return false;
        if (activityScheme != null ? !activityScheme.equals(that.activityScheme) : that.activityScheme != null)
            return false;
        if (action != null ? !action.equals(that.action) : that.action != null) return false;
        return category != null ? category.equals(that.category) : that.category == null;
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, each step multiplying by 31, so equal
        // objects always get equal hashes.
        int result = enable;
        result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
        result = 31 * result + (serviceComponent != null ? serviceComponent.hashCode() : 0);
        result = 31 * result + (serviceScheme != null ? serviceScheme.hashCode() : 0);
        result = 31 * result + (activityComponent != null ? activityComponent.hashCode() : 0);
        result = 31 * result + (activityScheme != null ? activityScheme.hashCode() : 0);
        result = 31 * result + (action != null ? action.hashCode() : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + multiProcessorsMask;
        // Folds the high 32 bits into the low ones. For interval 4294967296 (2^32), the XOR gives
        // 4294967297, which casts to 1. A plain int cast would give 0 and lose the high part.
        result = 31 * result + (int) (interval ^ (interval >>> 32));
        return result;
    }
}
