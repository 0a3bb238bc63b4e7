package com.tencent.news.pullrefreshrecyclerview

/**
 * The name under which swipe lists declare their header-and-footer adapter.
 */
typealias RecyclerViewAdapterEx<T> = HeaderFooterAdapter<T>
