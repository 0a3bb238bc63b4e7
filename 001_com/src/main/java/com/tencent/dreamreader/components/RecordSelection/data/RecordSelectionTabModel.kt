/*
 * Serializable tab list response with error code and message, all defaulting to empty.
 */
package com.tencent.dreamreader.components.RecordSelection.data

import java.io.Serializable

class RecordSelectionTabModel : Serializable {
    var errno: String = ""
    var errmsg: String = ""
    var data: ArrayList<RecordSelectionTabItemModel> = arrayListOf()

    companion object {
        // Set explicitly so Java serialization does not derive the version from the class's
        // structure.
        const val serialVersionUID  = 1547029603238471234L
    }
}
