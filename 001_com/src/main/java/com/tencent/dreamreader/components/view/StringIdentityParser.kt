/*
 * Hands the raw response body to the vote callback unchanged, leaving JSON parsing to it.
 */
package com.tencent.dreamreader.components.view

import com.tencent.renews.network.base.command.ResponseParser

internal object StringIdentityParser : ResponseParser<String> {
    override fun parse(response: String) = response
}
