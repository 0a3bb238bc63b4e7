/*
 * Serializable wrapper holding the nullable list of ChannelData under items_listen.
 */
package com.tencent.dreamreader.components.FollowCollect.data

import java.io.Serializable

data class FollowCollectionData(var items_listen: ArrayList<ChannelData>?) : Serializable
