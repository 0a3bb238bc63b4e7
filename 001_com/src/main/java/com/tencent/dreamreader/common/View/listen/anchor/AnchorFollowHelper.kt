/*
 * Keeps follow state in step with the server. applyFollowState copies an event's relation status
 * into matching list items, and requestListen posts a follow or unfollow request for one anchor.
 */
package com.tencent.dreamreader.common.View.listen.anchor

import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.common.View.Dialog.PushDialogTipHelper
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.pojo.Item

object AnchorFollowHelper {

    @JvmStatic
    fun applyFollowState(event: AnchorFollowEvent, data: List<Item>) {
        for (tempItem in data) {
            // Every item with the event's user id is updated, not only the first one, and the Int
            // status is stored as its decimal string.
            if (tempItem.userId == event.userId) {
                tempItem.setFollowState(event.relationStatus.toString())
            }
        }
    }

    /**
     * @param isFollow 是否关注
     * @param userId 关注用户id
     */
    @JvmStatic
    fun requestListen(isFollow: Boolean, userId: String, callback: ((AnchorListenModel?) -> Unit)?) {
        RequestFactory
            .post(if (isFollow) "v1/anchor/listen" else "v1/anchor/unlisten")
            .responseType(AnchorListenModel::class.java)
            .needLogin(true)
            .params(mapOf(
                "anchor_id" to userId
            ))
            .callback {
                // On success the caller's callback runs first, then the login manager's following
                // record and the push tip. On failure the callback gets null and nothing else
                // changes.
                setOnSuccess {
                    callback?.invoke(it)
                    LoginManager.setFollowing(userId, isFollow)
                    PushDialogTipHelper.instance.showPushTip("follow")
                }

                setOnFailure {
                    callback?.invoke(null)
                }
            }
            .execute()

    }
}
