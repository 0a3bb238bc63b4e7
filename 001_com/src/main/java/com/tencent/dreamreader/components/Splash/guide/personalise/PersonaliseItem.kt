/*
 * One interest tag; like is "1" when chosen. PersonalItemView overwrites name with its shortened
 * form on bind.
 */
package com.tencent.dreamreader.components.Splash.guide.personalise

import java.io.Serializable

data class PersonaliseItem(var id: String = "",
                           var name: String = "",
                           var like: String = "0"/*是否被用户选择*/
) : Serializable {
    companion object {
        private const val serialVersionUID = -189530778195379262L
    }
}
