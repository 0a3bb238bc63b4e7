/*
 * Creates a FollowPresenter for the fragment, passing the string stored under
 * FollowFragment.ANCHOR_ID in its arguments.
 */
package com.tencent.dreamreader.components.MyFollowFans.Follow

class FollowPresenterFactory(private val fragment: FollowFragment): () -> FollowPresenter {
    override fun invoke(): FollowPresenter = FollowPresenter(fragment, fragment.arguments.getString(FollowFragment.ANCHOR_ID))
}
