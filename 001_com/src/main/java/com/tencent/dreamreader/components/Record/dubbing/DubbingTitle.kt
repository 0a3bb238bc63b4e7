/*
 * Serializable holder for one mutable title string, with data-class equality.
 */
package com.tencent.dreamreader.components.Record.dubbing

import java.io.Serializable

data class DubbingTitle(var title:String): Serializable
