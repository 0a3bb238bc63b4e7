/*
 * Serializable holder for a nullable list of dubbing items.
 */
package com.tencent.dreamreader.components.Record.dubbing

import java.io.Serializable

class DubbingData(var items: ArrayList<DubbingItem>?): Serializable {
}
