/*
 * Serializable value pairing one Item with its column id and name, both defaulting to empty
 * strings.
 */
package com.tencent.dreamreader.components.Discover.data

import com.tencent.dreamreader.pojo.Item

import java.io.Serializable

data class DiscoverListDataCommon(val column_id: String = "",
                                  val column_name: String = "",
                                  val item : Item) : Serializable {

}
