/*
 * Holds the parameters for the list being read aloud. Its constructor picks the mode: from an
 * existing VoicePlaylist, whose album becomes providerId, or for a challenge activity from an
 * article id, a channel and a provider id.
 */
package com.tencent.dreamreader.components.AudioListPage.list

import com.tencent.dreamreader.player.voice.VoicePlaylist

class ListParams {

    // 当前朗读的列表信息
    var type = "type_provider"
    var dataManager: VoicePlaylist<*>? = null
    var providerId = ""
    var channel = ""
    var articleId = ""

    // 通过已有的playlist 构建参数
    constructor(listDataManage: VoicePlaylist<*>) {
        dataManager = listDataManage
        providerId = listDataManage.album
        type = TYPE_PROVIDER
    }

    // 通过活动id来构建参数
    constructor(articleId: String, channel: String, providerId: String) {
        this.articleId = articleId
        this.channel = channel
        this.providerId = providerId
        type = TYPE_CHALLENGE_ACTIVITY
    }

    companion object {
        // 已有的朗读列表
        const val TYPE_PROVIDER = "type_provider"
        // 挑战活动
        const val TYPE_CHALLENGE_ACTIVITY = "type_challenge_activity"
    }
}
