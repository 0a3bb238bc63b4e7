/*
 * A serializable holder for a list of SimpleNewsDetail articles.
 */
package com.tencent.dreamreader.components.RandomListen.data

import com.tencent.dreamreader.pojo.SimpleNewsDetail

import java.io.Serializable
import java.util.ArrayList

// 播放随机返回的数据结构
class RandomAudioData : Serializable {
    companion object {
        /**
         * Keep this fixed. Changing it makes Java deserialization reject instances written with
         * the old value.
         */
        const val serialVersionUID = 1233582998772075000L
    }

    /**
     * Starts as an empty list, so a new instance can be iterated right away.
     */
    var article_list: ArrayList<SimpleNewsDetail> = ArrayList()
}
