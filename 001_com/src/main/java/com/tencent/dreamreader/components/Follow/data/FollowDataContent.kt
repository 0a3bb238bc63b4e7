/*
 * Holds one page of followed items and the list type the server reports.
 */
package com.tencent.dreamreader.components.Follow.data

import com.tencent.dreamreader.pojo.Item

import java.io.Serializable

data class FollowDataContent(var items: ArrayList<Item>? = null, val list_type: String) : Serializable
