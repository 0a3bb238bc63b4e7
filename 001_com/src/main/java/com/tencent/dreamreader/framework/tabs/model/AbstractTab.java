/*
 * Base tab that holds an id, a title and a selected flag, and passes selection changes to an
 * optional listener it holds by composition. select and deselect set the flag before they notify
 * the listener, so isSelected already returns the new state inside the callback. bindView hands
 * off to the onBindView hook, which subclasses override to attach behaviour.
 */
package com.tencent.dreamreader.framework.tabs.model;

import android.view.View;

import com.tencent.dreamreader.framework.tabs.listener.TabListener;

/**
 * <p>
 * Title: com.tencent.dreamreader.framework.tabs.model.AbstractTab
 * <p>
 * Description: 抽象的Tab
 * 通过组合的形式持有TabListener
 */
public abstract class AbstractTab implements Tab {
    private final String id;
    private final String title;
    private boolean selected;
    private TabListener listener;


    AbstractTab(String id, String title, TabListener listener) {
        this.id = id;
        this.title = title;
        this.listener = listener;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void deselect() {
        selected = false;

        // A null listener is allowed; only the flag changes.
        if(listener!=null){
            listener.onDeselected();
        }
    }

    @Override
    public void select() {
        selected = true;
        if(listener!=null){
            listener.onSelected();
        }
    }

    @Override
    public String getId() {return id;}

    @Override
    public void bindView(View view) {onBindView(view);}

    protected void onBindView(View view) {

    }
}
