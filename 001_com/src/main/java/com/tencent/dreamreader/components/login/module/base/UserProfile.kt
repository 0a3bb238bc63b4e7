package com.tencent.dreamreader.components.login.module.base

/**
 * 账号接口
 */
interface UserProfile{
    /**
     * 获取Qq 唯一Id
     */
    fun getId(): String

    /**
     * 设置用户昵称
     */
    fun setNick(nick: String)

    /**
     * 获取用户昵称
     */
    fun getNick(): String

    /**
     * 设置Qq用户头像
     */
    fun setHeadUrl(headUrl: String)

    /**
     * 获取用户Qq头像
     */
    fun getHeadUrl(): String

    /**
     * 获取Qq校验信息
     */
    fun getCookieStr(): String

    /**
     * Separate from getId. BaseUserInfo answers it from user_id.
     */
    fun getUserId(): String
    /**
     * 是否可用
     */
    fun isAvalible(): Boolean
}
