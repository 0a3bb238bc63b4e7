/*
 * Response body of the tag list request: PersonaliseRepository uses data only when errno is "0"
 * and the list is not empty.
 */
package com.tencent.dreamreader.components.Splash.guide.personalise

import java.io.Serializable

data class PersonaliseData(
        var errno: String?,
        var errmsg: String?,
        var data: ArrayList<PersonaliseItem>?
) : Serializable {
    companion object {
        private const val serialVersionUID = -189530778195379261L
    }
}
