/*
 * Base for matchers that hold an article id; by default nothing matches.
 */
package com.tencent.dreamreader.components.miniplayer.matcher

abstract class BaseMatcher {
    protected var articleId: String = ""

    open fun matches(): Boolean {
        return false
    }
}
