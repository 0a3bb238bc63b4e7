/*
 * Single-button variant of the overlay. It inflates its own layout, looks up its text view, sets
 * the icon image, and replaces the base's empty content click handler, so a tap anywhere on the
 * content reports a dislike with an empty reason list and the text view as the anchor.
 */
package com.tencent.dreamreader.common.View.ListItem.dislikereson;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.news.utils.view.DimenUtils;

import java.util.ArrayList;

public class ListItemDislikeBtnView extends BaseFullScreenDislikeView {

    private final int iconSize = DimenUtils.dpToPixelSize(25);
    private final int borderWidth = DimenUtils.dpToPixelSize(1);
    private final int spacing = DimenUtils.dpToPixelSize(3);

    protected TextView dislikeText;


    public ListItemDislikeBtnView(Context context) {
        super(context);
    }

    public ListItemDislikeBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListItemDislikeBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        dislikeText = (TextView) findViewById(R.id.tr);
        icon.setImageResource(R.drawable.jm);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Set after super.initListeners, so this listener replaces the base's no-op one on the
        // same view.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dislikeListener!=null){
                    // A fresh empty list is passed each time because this variant offers no
                    // reasons to pick.
                    dislikeListener.onDislike(new ArrayList<>(),dislikeText);
                }
            }
        });
    }

    @Override
    protected int getDislikeViewLayout() {
        return R.layout.eg;
    }
}
