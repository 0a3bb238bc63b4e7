/*
 * Creates a FansAdapter from the fragment's context and the string stored under FansFragment.FROM
 * in its arguments.
 */
package com.tencent.dreamreader.components.MyFollowFans.Fans

class FansAdapterFactory(private val fragment: FansFragment): () -> FansAdapter {
    override fun invoke(): FansAdapter {
        return FansAdapter(fragment.context, fragment.arguments.getString(FansFragment.FROM))
    }
}
