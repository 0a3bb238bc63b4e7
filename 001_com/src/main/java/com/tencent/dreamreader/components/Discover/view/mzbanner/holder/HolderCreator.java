/*
 * Abstracts creation of banner ViewHolder instances behind a single factory call.
 */
package com.tencent.dreamreader.components.Discover.view.mzbanner.holder;

public interface HolderCreator<VH extends ViewHolder> {
  VH createViewHolder();
}
