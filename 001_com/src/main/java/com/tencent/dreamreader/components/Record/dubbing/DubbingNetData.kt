/*
 * Network response envelope: error message, error code and optional dubbing data.
 */
package com.tencent.dreamreader.components.Record.dubbing

import java.io.Serializable

class DubbingNetData(var errmsg: String, var errno: String, var data: DubbingData?): Serializable {
}
