/*
 * Pairs a PosterModel with errno and errmsg; both classes are Serializable.
 */
package com.tencent.dreamreader.components.Share.shareposter.data

import java.io.Serializable

data class PosterModelReturn(val data: PosterModel,val errno: Int,val errmsg: String):Serializable{
}
