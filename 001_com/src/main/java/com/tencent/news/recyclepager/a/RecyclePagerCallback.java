package com.tencent.news.recyclepager.a;

import com.tencent.news.recyclepager.c.PageEventListener;
import com.tencent.news.recyclepager.c.ViewHolderListener;

/**
 * 同时监听ViewHolder事件与Page事件
 */
public interface RecyclePagerCallback extends ViewHolderListener, PageEventListener {

}
