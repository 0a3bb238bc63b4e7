/*
 * Models one click report as a plain public-field record. The constructor fixes page, module and
 * clicked control, and callers fill the remaining fields afterwards. getEvent always returns the
 * click kind. TypeEnum pairs each click type with the string stored in its public value field.
 * Those strings are not unique across constants, and some rows reuse them across groups, so the
 * constant, not its value, is what tells two click types apart inside the app.
 */
package com.tencent.dreamreader.components.BossReport.events;

import com.tencent.dreamreader.components.BossReport.enums.ChannelEnum;
import com.tencent.dreamreader.components.BossReport.enums.EventEnum;
import com.tencent.dreamreader.components.BossReport.enums.ModuleEnum;
import com.tencent.dreamreader.components.BossReport.enums.PageEnum;
import com.tencent.dreamreader.components.BossReport.enums.TargetEnum;

/**
 * 点击统计，点击控件放在target字段，点击类型放在type字段。
 */
public class BossClickEvent extends BossEvent {
    public String extra = "";//额外信息
    /**
     * Holds a raw String rather than a ChannelEnum, so any text can be stored; the default is the
     * unknown channel's value.
     */
    public String channel = ChannelEnum.CHANNEL_UNKNOWN.value;//频道
    public ModuleEnum module = ModuleEnum.MODULE_UNKNOWN;//板块模块
    public TargetEnum target = TargetEnum.TARGET_UNKNOWN;//点击控件
    public TypeEnum type = TypeEnum.TYPE_UNKNOWN;//点击类型
    public String label = "";//点击对象

    /**
     * Only page, module and target are set here; extra, channel, type and label keep their
     * defaults until assigned. pageName is not derived from page and stays at the unknown page's
     * value unless it is set separately.
     */
    public BossClickEvent(PageEnum page, ModuleEnum module, TargetEnum target) {
        this.page = page;
        this.module = module;
        this.target = target;
    }

    public EventEnum getEvent() {
        return EventEnum.EVENT_CLICK;
    }

    /**
     * Several values repeat: LOGIN_WX and SHARE_TO_WX both hold "wx", LOGIN_QQ and SHARE_TO_QQ
     * both hold "qq", and SHARE_MENU_FAVOR and EDIT_FAV both hold "1". A lookup from value back to
     * constant would therefore return whichever match it meets first, so compare constants rather
     * than value strings.
     */
    public enum TypeEnum {
        /**
         * The empty string marks a click type that was never set; it is the default for the type
         * field.
         */
        TYPE_UNKNOWN(""),

        LOGIN_QQ("qq"),//点击 QQ 登录
        LOGIN_WX("wx"),//点击微信登录

        AUDIO_PLAY("play"),//播放
        AUDIO_PAUSE("pause"),//暂停

        KEYWORDS_CLICK("click"),//点击
        KEYWORDS_DROP("drop"),//拖拽
        KEYWORDS_ROBOT("robot"),//关键语
        TYPE_BTN_CLICK("btn"),//点击按钮关闭

        /**
         * These two use "1" and "0" as a favor on/off flag, not a descriptive name. The same "1"
         * and "0" also appear in EDIT_FAV and CANCEL_FAV_EDIT.
         */
        SHARE_MENU_FAVOR("1"),//收藏新闻 1--收藏
        SHARE_MENU_UN_FAVOR("0"),//取消收藏 0--取消收藏

        UC_LOGIN("login"),//登录
        UC_LOGOUT("logout"),//登出
        UC_WORKMANAGE("workManage"),//作品管理
        UC_HISTORY("history"),//历史记录
        UC_FAVOR("collect"),//收藏
        UC_MSG("message"),//消息
        UC_SETTING("setting"),//设置
        UC_FEEDBACK("feedback"),//反馈


        /**************************************************************************************/

        EDIT_FAV("1"),//顶部编辑
        CANCEL_FAV_EDIT("0"),//取消编辑

        /**************************************************************************************/

        CLICK_MYPAGE("dop_click_mypage"),//点击“我的”

        /**
         * The values in this group use a "boss_" prefix, unlike the "dop_" values further down.
         */
        EXCELLENT_TAB_CLICK("boss_excellent_tab_click"), // 精选Tab
        EXPLORER_TAB_CLICK("boss_explorer_tab_click"), // 发现Tab
        RANDOM_LISTEN_BTN_CLICK("boss_random_listen_btn_click"), //随便听听入口

        AUDIO_PLAY_TIME("boss_audio_play_time"),//播放时长

        SLIDER_SLIDE_UP("boss_slider_slide_up"),//上滑
        SLIDER_SLIDE_DOWN("boss_slider_slide_down"),//下滑
        /**************************************************************************************/

        AUDIODETAIL_CLICK_COLLECT("dop_audiodetail_click_collect"),//收藏音频
        AUDIODETAIL_CLICK_UNCOLLECT("dop_audiodetail_click_uncollect"),//取消收藏音频
        AUDIODETAIL_LOGIN_WX("dop_audiodetail_login_wx"),//微信登陆
        AUDIODETAIL_LOGIN_QQ("dop_audiodetail_login_qq"),//QQ登陆
        AUDIODETAIL_SPEED("dop_audiodetail_speed"),//倍速播放
        AUDIODETAIL_BACK("dop_audiodetail_back"),//返回

        /**
         * Share values follow dop_<page>_share_<target>, with the same five targets wxfnd, wxsns,
         * qq, sina and qzone. The history and collect groups repeat the pattern with their own
         * page word.
         */
        AUDIODETAIL_SHARE_WXFND("dop_audiodetail_share_wxfnd"),//分享微信好友
        AUDIODETAIL_SHARE_WXSNS("dop_audiodetail_share_wxsns"),//分享微信朋友圈
        AUDIODETAIL_SHARE_QQ("dop_audiodetail_share_qq"),//分享QQ好友
        AUDIODETAIL_SHARE_SINA("dop_audiodetail_share_sina"),//分享微博
        AUDIODETAIL_SHARE_QZONE("dop_audiodetail_share_qzone"),//分享QQ空间

        AUDIODETAIL_LOADMORE("dop_audiodetail_loadmore"),//加载更多
        /**************************************************************************************/

        SHARE_TYPE_MORE("more"),//从更多按钮弹起分享,分享弹层
        /**
         * These short values say how the share panel was opened, single button or the more menu,
         * not where the content went.
         */
        SHARE_TYPE_SINGLE("single"),//单个按钮直接分享,分享弹层

        /**
         * SHARE_TO_WX and SHARE_TO_QQ carry the same strings as LOGIN_WX and LOGIN_QQ.
         */
        SHARE_TO_FRIEND("friend"),//好友圈
        SHARE_TO_WX("wx"),//微信
        SHARE_TO_QQ("qq"),//QQ
        SHARE_TO_QZONE("qzone"),//QQ空间

        SHARE_ADD_FAVOR("add_favor"),//弹层里面的收藏按钮
        SHARE_DEL_FAVOR("del_favor"),//弹层里面的取消收藏按钮
        SHARE_DELETE("delete"),//弹层里面的删除
        SHARE_POSTER("posterShare"),//分享图,海报分享
        SHARE_NOT_INTEREST("not_interest"),//不感兴趣
        SHARE_RECORD("record"),//分享成功返回的统计

        /**************************************************************************************/
        STORYDETAIL_CLOSE("dop_storydetail_close"),//退出
        STORYDETAIL_TEXTSIZE("dop_storydetail_textsize"),//正文字号调整

        PAGECHANNEL_CLICK_CHANNEL("dop_pagechannel_click_channel"),//点击频道

        MYPAGE_CLICK_FEEDBACK("dop_mypage_click_feedback"),//用户反馈
        MYPAGE_SHAREAPP_WXFND("dop_mypage_shareapp_wxfnd"),//分享App微信好友
        MYPAGE_SHAREAPP_WXSNS("dop_mypage_shareapp_wxsns"),//分享App微信朋友圈
        MYPAGE_SHAREAPP_QQ("dop_mypage_shareapp_qq"),//分享App QQ好友
        MYPAGE_SHAREAPP_SINA("dop_mypage_shareapp_sina"),//分享App微博
        MYPAGE_SHAREAPP_QZONE("dop_mypage_shareapp_qzone"),//分享App QQ空间

        /**************************************************************************************/

        MYHISTORY_CLICK_AUDIODETAIL("dop_myhistory_click_audiodetail"),//点击历史音频
        MYHISTORY_SHARE_WXFND("dop_myhistory_share_wxfnd"),//分享微信好友
        MYHISTORY_SHARE_WXSNS("dop_myhistory_share_wxsns"),//分享微信朋友圈
        MYHISTORY_SHARE_QQ("dop_myhistory_share_qq"),//分享QQ
        MYHISTORY_SHARE_SINA("dop_myhistory_share_sina"),//分享微博
        MYHISTORY_SHARE_QZONE("dop_myhistory_share_qzone"),//分享QQ空间

        MYHISTORY_CLICK_EDIT("dop_myhistory_click_edit"),//进入管理
        MYHISTORY_EDIT_DELETE("dop_myhistory_edit_delete"),//删除（管理/非管理）

        MYHISTORY_SHAREMORE_WXFND("dop_myhistory_sharemore_wxfnd"),//分享微信好友
        MYPAGE_SHAREMORE_WXSNS("dop_myhistory_sharemore_wxsns"),//分享微信朋友圈
        MYPAGE_SHAREMORE_QQ("dop_myhistory_sharemore_qq"),//分享QQ
        MYPAGE_SHAREMORE_SINA("dop_myhistory_sharemore_sina"),//分享微博
        MYPAGE_SHAREMORE_QZONE("dop_myhistory_sharemore_qzone"),//分享QQ空间

        /**************************************************************************************/

        MYCOLLECT_CLICK_AUDIODETAIL("dop_mycollect_click_audiodetail"),//点击收藏音频
        MYCOLLECT_SHARE_WXFND("dop_mycollect_share_wxfnd"),//分享微信好友
        MYCOLLECT_SHARE_WXSNS("dop_mycollect_share_wxsns"),//分享微信朋友圈
        MYCOLLECT_SHARE_QQ("dop_mycollect_share_qq"),//分享QQ
        MYCOLLECT_SHARE_SINA("dop_mycollect_share_sina"),//分享微博
        MYCOLLECT_SHARE_QZONE("dop_mycollect_share_qzone"),//分享QQ空间

        /**************************************************************************************/

        SETTING_CLEAR_CACHE("dop_setting_clearcache"),//清除缓存

        /**
         * On/off settings are two separate constants with their own values, not one constant with
         * a flag.
         */
        SETTING_NOTI_ON("dop_setting_noti_on"),//打开通知
        SETTING_NOTI_OFF("dop_setting_noti_off"),//关闭通知

        SETTING_AUTO_PLAY("dop_setting_auto_play"),//自动播放下一条
        SETTING_NO_AUTO_PLAY("dop_setting_no_auto_play"),//关闭自动播放下一条

        SETTING_CLICK_FREENET("dop_setting_click_freenet"),//流量设置
        SETTING_LOGOUT("dop_setting_logout"),//退出账号
        SETTING_CLICK_ABOUT("dop_setting_click_about"),//关于我们
        SETTING_CLICK_PRIVACY("dop_setting_click_privacy"),//隐私协议
        /**
         * The semicolon ends the constant list. This value has no "dop_" prefix, unlike the other
         * setting values.
         */
        SETTING_CHECK_UPDATE("checkUpdate");//检测更新

        /**************************************************************************************/

        public String value;

        /**
         * value is public and not final. Each enum constant is a single shared instance, so
         * reassigning value changes it for every use of that constant.
         */
        TypeEnum(String value) {
            this.value = value;
        }
    }

}
