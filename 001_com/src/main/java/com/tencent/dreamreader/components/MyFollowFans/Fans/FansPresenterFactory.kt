/*
 * Creates a FansPresent for the fragment, passing the anchor id read from its arguments.
 */
package com.tencent.dreamreader.components.MyFollowFans.Fans

class FansPresenterFactory(private val fragment: FansFragment): () -> FansPresent {
    override fun invoke(): FansPresent = FansPresent(fragment, fragment.arguments.getString(FansFragment.getAnchorIdKey()))
}
