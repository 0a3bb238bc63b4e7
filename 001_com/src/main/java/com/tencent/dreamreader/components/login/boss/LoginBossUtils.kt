/*
 * Holds the property keys and values for login analytics and sends four reports. Two are click
 * events on the login page, for the cancel and login buttons, sent through BossReporter. The other
 * two are named events built with BossReportBuilder: "login_result" carries a type and a result,
 * and "trigger_login_from" carries the trigger source. Only constants that have a getter can be
 * reached outside this class.
 */
package com.tencent.dreamreader.components.login.boss

import com.tencent.dreamreader.components.BossReport.BossReporter
import com.tencent.dreamreader.components.BossReport.enums.ModuleEnum
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.BossReport.enums.TargetEnum
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.push.utils.PropertiesSafeWrapper

class LoginBossUtils {
    companion object {
        private val TAG = "LoginBossUtils"

        // ------------------------ 登录相关 ------------------------
        // 登录方式
        private val TYPE_KEY = "type"
        /**
         * The key that reportLoginResult uses for the login method; its value is "qq" or "wx".
         */
        fun getTypeKey() = TYPE_KEY
        private val QQ_VALUE = "qq"
        fun getQq() = QQ_VALUE
        private val WX_VALUE = "wx"
        fun getWx() = WX_VALUE

        // 登录触发源
        private val FROM_KEY = "from"
        /**
         * Returns the key "from", not a source value. reportLoginFrom stores the caller's source
         * under this key, using values such as "myFavor" from getMyFavor().
         */
        fun getFrom() = FROM_KEY
        private val UNKNOWN_VALUE = "unknown"
        fun getUnknown() = UNKNOWN_VALUE
        private val GUIDE_PAGE = "guidePage"  // 首次登录引导页面
        // 我的tab
        private val WORK_MANAGE = "workManage" // 作品管理
        private val MY_MESSAGE = "myMessage" // 我的消息
        private val HISTORY = "history" // 浏览历史
        private val MY_FAVOR_PAGE = "myFavor" // 我的喜欢
        fun getMyFavor() = MY_FAVOR_PAGE
        private val FEEDBACK = "feedback" // 意见反馈
        private val ABOUT_PAGE = "about" // 关于
        fun getAbout() = ABOUT_PAGE
        // 专辑
        private val FAVOR_PAGE = "favor" // 喜欢
        fun getFavor() = FAVOR_PAGE
        // 个人中心
        private val USER_CENTER_PAGE = "userCenterPage"
        fun getUserCenter() = USER_CENTER_PAGE
        // 专辑详情页&听按钮
        private val LISTEN_BTN = "listenBtn"
        // 关注
        private val FOLLOW_FANS_PAGE = "followFans"
        fun getFollowFans() = FOLLOW_FANS_PAGE

        // 登录结果
        private val RESULT_KEY = "result"
        /**
         * These results fill the "result" property of login_result, for example
         * reportLoginResult(0, getCancel()) sends type=qq, result=cancel.
         */
        fun getResult() = RESULT_KEY
        private val SUCCESS_VALUE = "success"
        fun getSuccess() = SUCCESS_VALUE
        private val FAIL_VALUE = "fail"
        fun getFail() = FAIL_VALUE
        private val CANCEL_VALUE = "cancel"
        fun getCancel() = CANCEL_VALUE

        /**
         * Sends a cancel-button click on the login page's content module. pageName is copied onto
         * the event unchanged, including null.
         */
        fun reportCancelClick(pageName: String?) {
            val event = BossClickEvent(PageEnum.PAGE_LOGIN,
                    ModuleEnum.MODULE_PAGE_CONTENT, TargetEnum.TARGET_CANCEL_BTN)
            event.pageName = pageName
            BossReporter.getInstance().reportClick(event)
        }

        /**
         * Same as the cancel report but for the login button, and it also records which login
         * method was tapped.
         */
        fun reportLoginClick(type: BossClickEvent.TypeEnum, pageName: String?) {
            val event = BossClickEvent(PageEnum.PAGE_LOGIN,
                    ModuleEnum.MODULE_PAGE_CONTENT, TargetEnum.TARGET_LOGIN_BTN)
            event.type = type
            event.pageName = pageName
            BossReporter.getInstance().reportClick(event)
        }

        /**
         * Maps the numeric type to its report value: 0 becomes "qq" and 1 becomes "wx". Any other
         * number leaves loginType as "", and the event is still sent. For example,
         * reportLoginResult(1, getSuccess()) sends login_result with type=wx and result=success.
         */
        fun reportLoginResult(type: Int, result: String) {
            var loginType = ""
            when (type) {
                0 -> loginType = LoginBossUtils.getQq()
                1 -> loginType = LoginBossUtils.getWx()
            }
            val loginResult = PropertiesSafeWrapper()
            loginResult.setProperty(getTypeKey(), loginType)
            loginResult.setProperty(getResult(), result)
            BossReportBuilder("login_result")
                    .withProperties(loginResult)
                    .send()
        }

        /**
         * Sends "trigger_login_from" with one property, from, set to the given value.
         */
        fun reportLoginFrom(from: String?) {
            val properties = PropertiesSafeWrapper()
            properties.setProperty(getFrom(), from)
            BossReportBuilder("trigger_login_from")
                    .withProperties(properties)
                    .send()
        }
    }
}
