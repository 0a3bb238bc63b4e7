/*
 * Turns a list view type into a view holder for the search screen, where each view type is itself
 * a layout resource id that is inflated as the item view. Title, history, image-article and anchor
 * rows get their own holders, e_ gets the product holder, and any other type yields null. The
 * factory keeps the one VoicePlaylist given to its constructor and hands it to the image-article
 * holders.
 */
package com.tencent.dreamreader.components.search.listitem;

import android.view.ViewGroup;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.components.search.listitem.model.SearchHistoryItem;
import com.tencent.dreamreader.components.search.listitem.viewholder.AnchorViewHolder;
import com.tencent.dreamreader.components.search.listitem.viewholder.ProductViewHolder;
import com.tencent.dreamreader.components.search.listitem.viewholder.SearchHistoryViewHolder;
import com.tencent.dreamreader.components.search.listitem.viewholder.SearchImgViewHolder;
import com.tencent.dreamreader.components.search.listitem.viewholder.SearchTitleViewHolder;
import com.tencent.dreamreader.components.search.view.adapter.SearchListAdapter;
import com.tencent.dreamreader.player.voice.VoicePlaylist;
import com.tencent.news.framework.list.base.BaseViewHolder;
import com.tencent.news.framework.list.base.ListAdapter;
import com.tencent.news.framework.list.base.ViewHolderFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SearchViewHolderFactory extends ViewHolderFactory {
    /**
     * Held for the factory's lifetime; the factory neither creates nor releases it.
     */
    private VoicePlaylist player;

    public SearchViewHolderFactory(VoicePlaylist voicePlaylist) {
        this.player = voicePlaylist;
    }

    @Override
    public BaseViewHolder createViewHolder(final ListAdapter adapter, ViewGroup group, int viewType) {
        // R.layout.e_ is matched outside the switch and always gets the tip holder.
        if (viewType != R.layout.e_) {
            // Each case inflates the layout named by viewType into group before building the
            // holder.
            switch (viewType) {
                case R.layout.g0:
                    return new SearchTitleViewHolder(inflate(group, viewType));
                case R.layout.g1:
                    // Registers the callback the history holder invokes with a SearchHistoryItem,
                    // which here removes that entry from the list.
                    return new SearchHistoryViewHolder(inflate(group, viewType))
                            .forEachListener(new Function1<SearchHistoryItem, Unit>() {
                                @Override
                                public Unit invoke(SearchHistoryItem item) {
                                    // history items are handled by the search list adapter only
                                    if (adapter instanceof SearchListAdapter) {
                                        ((SearchListAdapter) adapter).removeHistoryItem(item);
                                    }
                                    return null;
                                }
                            });
                case R.layout.g2:
                    // Every article row gets the factory's one playlist, so all of them drive the
                    // same VoicePlaylist.
                    return new SearchImgViewHolder(inflate(group, viewType), this.player);
                case R.layout.g3:
                    return new AnchorViewHolder(inflate(group, viewType));
                // Any other view type returns null instead of a holder.
                default:
                    return null;
            }
        }
        return new ProductViewHolder(inflate(group, viewType));
    }
}
