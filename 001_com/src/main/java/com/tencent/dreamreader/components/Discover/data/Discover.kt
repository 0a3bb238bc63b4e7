/*
 * Pairs the discovery content with a ranking, and either of them may be null.
 */
package com.tencent.dreamreader.components.Discover.data

import java.io.Serializable

data class Discover(
        val discovery: DiscoverData?,
        val rank: Rank?
) : Serializable
