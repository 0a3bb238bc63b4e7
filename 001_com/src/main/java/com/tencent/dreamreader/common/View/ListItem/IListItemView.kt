package com.tencent.dreamreader.common.View.ListItem

/**
 * Names under which list rows take the item they show.
 */
typealias ListItemBindable<T> = DataSetter<T>
