/*
 * Holds the boolean res payload of a like reply, defaulting to false.
 */
package com.tencent.dreamreader.components.thumb

import java.io.Serializable

data class LikeResult(val res:Boolean? = false):Serializable
