/*
 * Creates a new FansAdapter for the Explorer list, built from the fragment's context at call time.
 */
package com.tencent.dreamreader.components.Explorer

import com.tencent.dreamreader.components.MyFollowFans.Fans.FansAdapter

/**
 * Adapter
 */
internal class FansAdapterFactory(private val fragment: ExplorerFragment) : () -> FansAdapter {
    override fun invoke(): FansAdapter = FansAdapter(fragment.context)
}
