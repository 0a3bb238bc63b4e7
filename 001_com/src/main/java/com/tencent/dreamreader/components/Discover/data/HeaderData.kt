/*
 * Serializable header content: a nullable rank and a nullable banner list.
 */
package com.tencent.dreamreader.components.Discover.data

import java.io.Serializable
import java.util.ArrayList

data class HeaderData(val rank: Rank?, val banner: ArrayList<Banner>?) : Serializable
