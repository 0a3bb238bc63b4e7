/*
 * Base for list item types, giving subclasses a context, a container view and a data item.
 */
package com.tencent.dreamreader.components.home.listitem.type

import android.content.Context
import android.view.ViewGroup
import com.tencent.dreamreader.pojo.Item

abstract class BaseListItemType {
    protected val context: Context? = null
    protected val container: ViewGroup? = null
    val item: Item ?= null
}
