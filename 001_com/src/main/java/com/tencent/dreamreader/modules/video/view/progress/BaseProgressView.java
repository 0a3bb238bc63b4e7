/*
 * Abstract base holding an inflated view with its context and parent, which each subclass sets in
 * initView.
 */
package com.tencent.dreamreader.modules.video.view.progress;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseProgressView {
    protected View view;
    protected Context context;
    protected ViewGroup parent;

    protected abstract void initView(Context context, ViewGroup parent);
}
