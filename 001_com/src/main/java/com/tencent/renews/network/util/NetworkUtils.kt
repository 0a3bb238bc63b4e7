package com.tencent.renews.network.util

/**
 * The name under which the start-up and page code reach NetworkUtils2.
 */
typealias NetworkUtils = NetworkUtils2
