/*
 * Declares how a banner page view is built from a Context and then filled with a position's data.
 */
package com.tencent.dreamreader.components.Discover.view.mzbanner.holder;

import android.content.Context;
import android.view.View;

public interface ViewHolder<T> {
  View createView(Context context);

  void bindView(Context context, int position, T data);
}
