/*
 * Models one subscription account (channel ids, names, icons, counts, VIP identity and UI state
 * flags) for transfer through a Parcel or Java serialization. writeToParcel and the protected
 * Parcel constructor both handle all 31 instance fields, and they must do so in the same order.
 * That order, not the declaration order, is the wire format, so a field added to one method must
 * be added at the same spot in the other. Most getters pass values through Md5Utils helpers, but
 * getRealChlid, getPubCount and getUpdateWeek return fields as they are. hasQa and hasWeiBo read
 * single bits from the numeric string in subMenuSwitch.
 */
package com.tencent.dreamreader.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.news.utils.format.Md5Utils;

import java.io.Serializable;

public class CpInfo implements Parcelable, Serializable {

    /**
     * This ID is fixed so that Java-serialized copies stay readable while the serialized fields
     * stay compatible.
     */
    public static final long serialVersionUID = -7797594176433668181L;

    /**
     * 订阅号频道 id
     */
    public String chlid;

    /**
     * 订阅号名称
     */
    public String chlname;

    /**
     * 订阅号头像 max
     */
    public String icon;

    /**
     * 订阅号头像 min
     */
    public String sicon;

    /**
     * 订阅号描述
     */
    public String desc;

    /**
     * 订阅号关注人数
     */
    public String subCount;

    /**
     * 订阅号运营关键字
     */
    public String keywords;

    /**
     * 订阅号 uin
     */
    public String uin;

    /**
     * 订阅号认证信息
     */
    public String intro;

    /**
     * 订阅号推荐指数
     */
    public String recommend;

    /**
     * UI 状态字段，是否为空（没有返回频道详情）
     */
    public boolean isEmpty = false;

    /**
     * UI 状态字段，是否已订阅
     */
    public int isStar = 0;

    /**
     * UI 状态字段，是否显示「发私信」模块
     */
    public int msgEntry = 0;

    /**
     * 订阅号开发者 id
     */
    public String openid = "";

    /**
     * 订阅号阅读量
     */
    public String readCount = "";

    /**
     * 订阅号分享量
     */
    public String shareCount = "";

    /**
     * 订阅号收藏量
     */
    public String colCount = "";

    /**
     * 订阅号发布量
     */
    public String pubCount = "";

    /**
     * 订阅号微信号
     */
    public String wechat = "";

    /**
     * 订阅号实际频道 id
     */
    public String om_chlid;

    /**
     * 订阅号所属分类 id
     */
    public String catId;

    /**
     * 订阅号所属分类名称
     */
    public String catName = "";

    /**
     * CP预排号统计日期
     */
    public String updateWeek = "";

    /**
     * 首页 CP 号栏相应索引
     */
    public int index;

    /**
     * 订阅号头条推荐最新一篇稿件的标题
     */
    public String title;

    /**
     * 订阅号头条推荐最新一篇稿件的更新时间
     */
    public String lastArtUpdate;

    /**
     * 订阅号用户身份
     */
    public int vip_type;

    /**
     * 订阅号用户身份描述
     */
    public String vip_desc;

    /**
     * 频道子菜单开关
     */
    public String subMenuSwitch;

    /**
     * 卡片类型
     */
    public int cardType;

    /**
     * Leaves every field at its declared default. openid, readCount, shareCount, colCount,
     * pubCount, wechat, catName and updateWeek start as empty strings, and the other string fields
     * start as null.
     */
    public CpInfo() {

    }

    public String getChlid() {
        return Md5Utils.nullToEmpty(chlid);
    }

    public String getRealChlid() {
        // When chlid is the literal "88888", the id comes from om_chlid; otherwise it is chlid.
        // For example, chlid "88888" with om_chlid "1234" gives "1234", and chlid "500" gives
        // "500". Neither branch applies the null handling that getChlid uses, so the result can be
        // null.
        return "88888".equals(chlid) ? om_chlid : chlid;
    }

    public void setChlid(String chlid) {
        this.chlid = chlid;
    }

    public String getChlname() {
        return Md5Utils.nullToEmpty(chlname);
    }

    public void setChlname(String chlname) {
        this.chlname = chlname;
    }

    public String getIcon() {
        return Md5Utils.nullToEmpty(icon);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return Md5Utils.nullToEmpty(desc);
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSubCount() {
        return Md5Utils.nullToEmpty(subCount);
    }

    public int getSubCountInt() {
        // Parses the raw subCount, passing 0 as the fallback to Md5Utils.parseInt, while
        // getSubCount returns the text.
        return Md5Utils.parseInt(subCount, 0);
    }

    public void setSubCount(String subCount) {
        this.subCount = subCount;
    }

    public String getUin() {
        return Md5Utils.nullToEmpty(uin);
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getIntro() {
        return Md5Utils.nullToEmpty(intro);
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getRecommend() {
        return Md5Utils.nullToEmpty(recommend);
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public boolean isStar() {
        // Any non-zero isStar counts as subscribed, not only 1.
        return isStar != 0;
    }

    public int getMsgEntry() {
        return msgEntry;
    }

    /**
     * A null-aware string comparison. Two nulls are equal, and a null against a non-null is not.
     * Because it takes two strings, it overloads Object.equals rather than overriding it, so it
     * plays no part in hashing or in collection lookups.
     */
    public boolean equals(String s1, String s2) {
        if (s1 == null && s2 == null) {
            return true;
        }
        return s1 != null && s1.equals(s2);
    }

    public String getWechat() {
        return Md5Utils.nullToEmpty(wechat);
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getReadCount() {
        return Md5Utils.nullToEmpty(readCount);
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getShareCount() {
        return Md5Utils.nullToEmpty(shareCount);
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public String getColCount() {
        return Md5Utils.nullToEmpty(colCount);
    }

    public void setColCount(String colCount) {
        this.colCount = colCount;
    }

    public String getPubCount() {
        // Returns the raw field. It starts as "" but a setter or Parcel can leave it null, so
        // callers cannot assume a non-null value.
        return pubCount;
    }

    public void setPubCount(String pubCount) {
        this.pubCount = pubCount;
    }

    public String getOpenid() {
        return Md5Utils.nullToEmpty(openid);
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getMsg() {
        // msg is declared below its accessors but travels second in the Parcel, right after chlid.
        return Md5Utils.nullToEmpty(msg);
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 私信
     */
    public String msg;

    public String getOm_chlid() {
        return Md5Utils.nullToEmpty(om_chlid);
    }

    public void setOm_chlid(String om_chlid) {
        this.om_chlid = om_chlid;
    }

    public String getCatId() {
        return Md5Utils.nullToEmpty(catId);
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return Md5Utils.nullToEmpty(catName);
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getUpdateWeek() {
        // Like getPubCount, this returns the field without any null conversion.
        return updateWeek;
    }

    public void setUpdateWeek(String updateWeek) {
        this.updateWeek = updateWeek;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return Md5Utils.nullToEmpty(title);
    }

    public String getLastArtUpdate() {
        return Md5Utils.nullToEmpty(lastArtUpdate);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLastArtUpdate(String lastArtUpdate) {
        this.lastArtUpdate = lastArtUpdate;
    }

    public String getVip_desc() {
        return Md5Utils.nullToEmpty(vip_desc);
    }

    public void setVip_desc(String vip_desc) {
        this.vip_desc = vip_desc;
    }

    public int getVip_type() {
        return vip_type;
    }

    public void setVip_type(int vip_type) {
        this.vip_type = vip_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chlid);
        dest.writeString(this.msg);
        dest.writeString(this.chlname);
        dest.writeString(this.icon);
        dest.writeString(this.desc);
        dest.writeString(this.sicon);
        dest.writeString(this.subCount);

        dest.writeString(this.keywords);
        dest.writeString(this.uin);
        dest.writeString(this.intro);
        dest.writeString(this.recommend);
        // The boolean travels as one byte, 1 or 0, and the constructor turns any non-zero byte
        // back into true.
        dest.writeByte(this.isEmpty ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isStar);
        dest.writeInt(this.msgEntry);
        dest.writeString(this.openid);
        dest.writeString(this.readCount);
        dest.writeString(this.shareCount);
        dest.writeString(this.colCount);
        dest.writeString(this.pubCount);
        dest.writeString(this.wechat);
        dest.writeString(this.om_chlid);
        dest.writeString(this.catId);
        dest.writeString(this.catName);
        dest.writeString(this.updateWeek);
        dest.writeInt(this.index);
        dest.writeString(this.title);
        dest.writeString(this.lastArtUpdate);
        dest.writeInt(this.vip_type);
        dest.writeString(this.vip_desc);
        dest.writeString(this.subMenuSwitch);
        dest.writeInt(this.cardType);
    }

    protected CpInfo(Parcel in) {
        // Must read in exactly writeToParcel's order, or every later value lands in the wrong
        // field.
        this.chlid = in.readString();
        this.msg = in.readString();
        this.chlname = in.readString();
        this.icon = in.readString();
        this.desc = in.readString();
        this.sicon = in.readString();
        this.subCount = in.readString();

        this.keywords = in.readString();
        this.uin = in.readString();
        this.intro = in.readString();
        this.recommend = in.readString();
        this.isEmpty = in.readByte() != 0;
        this.isStar = in.readInt();
        this.msgEntry = in.readInt();
        this.openid = in.readString();
        this.readCount = in.readString();
        this.shareCount = in.readString();
        this.colCount = in.readString();
        this.pubCount = in.readString();
        this.wechat = in.readString();
        this.om_chlid = in.readString();
        this.catId = in.readString();
        this.catName = in.readString();
        this.updateWeek = in.readString();
        this.index = in.readInt();
        this.title = in.readString();
        this.lastArtUpdate = in.readString();
        this.vip_type = in.readInt();
        this.vip_desc = in.readString();
        this.subMenuSwitch = in.readString();
        this.cardType = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild objects, and its two helper methods
     * only forward to the constructor and to array allocation.
     */
    public static final Parcelable.Creator<CpInfo> CREATOR = new Parcelable.Creator<CpInfo>() {
        public CpInfo createFromParcel(Parcel in) {
            return parcelToCpInfo(in);
        }

        public CpInfo[] newArray(int size) {
            return newCpInfoArray(size);
        }

        public CpInfo parcelToCpInfo(Parcel in) {
            return new CpInfo(in);
        }

        public CpInfo[] newCpInfoArray(int size) {
            return new CpInfo[size];
        }
    };

    @Override
    public String toString() {
        // Lists most fields for logging but leaves out subMenuSwitch and cardType, which are still
        // parceled.
        return "CpInfo{" +
                "chlid='" + chlid + '\'' +
                ", msg='" + msg + '\'' +
                ", chlname='" + chlname + '\'' +
                ", vip_type=" + vip_type +
                ", vip_desc='" + vip_desc + '\'' +
                ", icon='" + icon + '\'' +
                ", desc='" + desc + '\'' +
                ", sicon='" + sicon + '\'' +
                ", subCount='" + subCount + '\'' +
                ", keywords='" + keywords + '\'' +
                ", uin='" + uin + '\'' +
                ", intro='" + intro + '\'' +
                ", recommend='" + recommend + '\'' +
                ", isEmpty=" + isEmpty +
                ", isStar=" + isStar +
                ", msgEntry=" + msgEntry +
                ", openid='" + openid + '\'' +
                ", readCount='" + readCount + '\'' +
                ", shareCount='" + shareCount + '\'' +
                ", colCount='" + colCount + '\'' +
                ", pubCount='" + pubCount + '\'' +
                ", wechat='" + wechat + '\'' +
                ", om_chlid='" + om_chlid + '\'' +
                ", catId='" + catId + '\'' +
                ", catName='" + catName + '\'' +
                ", updateWeek='" + updateWeek + '\'' +
                ", index=" + index +
                ", lastArtUpdate='" + lastArtUpdate + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    // 检查 subMenuSwitch 中第 position 位是否置起
    public boolean hasQa(int position) {
        // Parses subMenuSwitch as an int, falling back to 0, and tests bit number position. For
        // example, "5" is binary 101: position 0 gives 5 & 1 = 1, which equals 2^0, so the result
        // is true; position 1 gives 5 & 2 = 0, so it is false. The int mask is widened to double
        // before it is compared with Math.pow's result.
        return (Md5Utils.parseInt(subMenuSwitch, 0) & (int) Math.pow(2, position)) == Math.pow(2, position);
    }

    public boolean hasWeiBo(int position) {
        // Uses the same bit test as hasQa; the bit that is checked depends only on the position
        // the caller passes.
        return (Md5Utils.parseInt(subMenuSwitch, 0) & (int) Math.pow(2, position)) == Math.pow(2, position);
    }

}
