/*
 * Callback through which the overlays report the chosen dislike options and the view that was
 * tapped.
 */
package com.tencent.dreamreader.common.View.ListItem.dislikereson;

import android.view.View;

import com.tencent.dreamreader.common.Model.DislikeOption;

import java.util.List;

public interface OnDislikeListener {
    void onDislike(List<DislikeOption> dislikeOptions, View downView);
}
