package com.tencent.dreamreader.components.login.module.base

/**
 * 账号接口
 */
interface UserProfile{
    /**
     * 获取Qq 唯一Id
     */
    val id: String

    /**
     * 用户昵称
     */
    var nick: String

    /**
     * 用户Qq头像
     */
    var headUrl: String

    /**
     * 获取Qq校验信息
     */
    val cookieStr: String

    /**
     * Separate from id. BaseUserInfo answers it from user_id.
     */
    val userId: String
    /**
     * 是否可用
     */
    fun isAvalible(): Boolean
}
