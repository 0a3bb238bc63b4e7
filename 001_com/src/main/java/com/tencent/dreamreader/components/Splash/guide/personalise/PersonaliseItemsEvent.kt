/*
 * Event carrying the tag list, fetched or default, that PersonaliseRepository posts.
 */
package com.tencent.dreamreader.components.Splash.guide.personalise

/**
 * 个性化标签 event
 */
class PersonaliseItemsEvent(private val personaliseList: ArrayList<PersonaliseItem>) {
    val items: ArrayList<PersonaliseItem> get() = personaliseList
}
