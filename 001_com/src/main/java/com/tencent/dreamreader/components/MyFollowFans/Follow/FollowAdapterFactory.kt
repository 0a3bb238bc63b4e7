/*
 * Creates a FollowAdapter from the fragment's context and the string stored under
 * FollowFragment.FROM in its arguments.
 */
package com.tencent.dreamreader.components.MyFollowFans.Follow

class FollowAdapterFactory(private val fragment: FollowFragment): () -> FollowAdapter {
    override fun invoke(): FollowAdapter {
        return FollowAdapter(fragment.context, fragment.arguments.getString(FollowFragment.FROM))
    }
}
