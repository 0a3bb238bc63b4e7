/*
 * Wraps a page id string in a private field that has no accessors.
 */
package com.tencent.dreamreader.components.DetailPages.model

class PageId(id: String) {
    private val pageId: String = id
}
