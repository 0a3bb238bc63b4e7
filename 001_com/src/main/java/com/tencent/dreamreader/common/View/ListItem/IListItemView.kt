package com.tencent.dreamreader.common.View.ListItem

/**
 * Names under which list rows take the item they show.
 */
typealias IListItemView<T> = DataSetter<T>
typealias ListItemBindable<T> = DataSetter<T>
