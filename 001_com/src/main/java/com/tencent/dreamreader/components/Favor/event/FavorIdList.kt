package com.tencent.dreamreader.components.Favor.event

/**
 * The ids are private and nothing exposes them.
 */
class FavorIdList(private val ids: List<String>) {

}

/**
 * The name under which the detail page listens for the favourites' change post.
 */
typealias FavorChangeEvent = FavorIdList
