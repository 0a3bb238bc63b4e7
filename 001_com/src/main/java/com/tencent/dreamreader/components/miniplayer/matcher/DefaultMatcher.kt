/*
 * A matcher that never matches, whatever its article id.
 */
package com.tencent.dreamreader.components.miniplayer.matcher

class DefaultMatcher : BaseMatcher() {
    override fun matches(): Boolean {
        return false
    }

}
