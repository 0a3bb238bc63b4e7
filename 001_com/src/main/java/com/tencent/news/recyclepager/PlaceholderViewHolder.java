/*
 * A holder with no binding work, used for empty rows such as the zero-height view built by
 * ViewHolderFactory.
 */
package com.tencent.news.recyclepager;

import android.view.View;

public class PlaceholderViewHolder extends BaseViewHolder<PagerItem> {
    public PlaceholderViewHolder(View root) {
        super(root);
    }

    @Override
    public void onBindData(PagerItem data) {

    }
}
