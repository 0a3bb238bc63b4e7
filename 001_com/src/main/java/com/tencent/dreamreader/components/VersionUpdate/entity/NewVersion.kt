/*
 * Serializable holder for an available app version's details: number, name, message, download url,
 * sign and display title.
 */
package com.tencent.dreamreader.components.VersionUpdate.entity

import java.io.Serializable

class NewVersion : Serializable {
    var version:String = ""
        get() = field ?: ""
    var versionName:String = ""
        get() = field ?: ""
    var message:String = ""
        get() = field ?: ""
    var url: String = ""
        get() = field ?: ""
    var sign:String = ""
        get() = field ?: ""
    /**
     * An empty title reads back as a fixed default label.
     */
    var title:String = ""
        get() = if (field == "") "示例应用" else field

    companion object {
        /**
         * Fixes the serialization version so stored instances stay readable after class changes.
         */
        const val serialVersionUID: Long = -3284251733844041391
    }
}
