/*
 * Event that carries an anchor's user id and new relation status after a follow change.
 */
package com.tencent.dreamreader.common.View.listen.anchor

class AnchorFollowEvent(
    val userId: String,
    val relationStatus: Int,
    val isNeedToast: Boolean = false,
    private val type: Int = -1
) {
    companion object
}
