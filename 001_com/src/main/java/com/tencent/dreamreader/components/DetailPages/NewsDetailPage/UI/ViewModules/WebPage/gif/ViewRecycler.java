/*
 * Reuses FloatGifPlayerView instances keyed by an integer id. obtainView takes a scrapped view for
 * that id, or builds a new one, sizes it and records it as active; recycleView moves a view from
 * the active list to the scrap list so the next obtainView with that id reuses it. ViewCache keeps
 * both per-id lists behind synchronized methods.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.gif;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewRecycler implements ViewPool {
    private Context context;
    private ViewCache cache;

    public ViewRecycler(Context context) {
        this.context = context;
        cache = new ViewCache();
    }

    @Override
    public View obtainView(int id, int width, int height) {
        View view = cache.getScrapView(id);
        if (view == null) {
            view = createView();
        }
        // Only FloatGifPlayerView is resized; any other view returned from scrap keeps its current
        // size.
        if (view instanceof FloatGifPlayerView) {
            ((FloatGifPlayerView) view).setSize(width, height);
        }
        cache.addActiveView(view, id);
        return view;
    }

    @Override
    public void recycleView(View view, int id) {
        cache.addScrapView(view, id);
    }

    private View createView() {
        return new FloatGifPlayerView(context);
    }

    /**
     * Each id maps to a list of views, because several views can be active or scrapped under one
     * id at the same time.
     */
    protected static class ViewCache {
        HashMap<Integer, ArrayList<View>> scrapViews;
        HashMap<Integer, ArrayList<View>> activeViews;

        public ViewCache() {
            scrapViews = new HashMap<Integer, ArrayList<View>>();
            activeViews = new HashMap<Integer, ArrayList<View>>();
        }

        public synchronized View getScrapView(int id) {
            ArrayList<View> views = scrapViews.get(id);
            if (views == null || views.size() == 0) {
                return null;
            } else {
                // Removes the oldest scrapped view for the id, so reuse is first in, first out.
                return views.remove(0);
            }

        }

        public synchronized void addActiveView(View view, int id) {
            if (view == null) {
                return;
            }

            ArrayList<View> views = activeViews.get(id);
            if (views == null) {
                views = new ArrayList<View>();
            }
            // The contains check keeps a view from being listed twice when it is obtained again
            // under the same id.
            if (!views.contains(view)) {
                views.add(view);
            }
            activeViews.put(id, views);
        }

        public synchronized void addScrapView(View view, int id) {
            if (view == null) {
                return;
            }

            // Removing from the active list is skipped quietly when the view was never active, so
            // recycling a view not obtained here still adds it to scrap.
            ArrayList<View> views = activeViews.get(id);
            if (views != null) {
                views.remove(view);
            }
            views = scrapViews.get(id);
            if (views == null) {
                views = new ArrayList<View>();
                scrapViews.put(id, views);
            }

            if (!views.contains(view)) {
                views.add(view);
            }
        }

    }
}
