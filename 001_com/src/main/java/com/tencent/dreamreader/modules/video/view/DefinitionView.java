/*
 * Horizontal bar of tappable definition labels, with one TextView for each entry of the array
 * passed to setDefList. The selected index drives the highlight: createItemView paints it when the
 * items are built, and the item click listener moves it afterwards. The listener then reports the
 * tap to a DefinitionChangedListener and hides the bar. A tap on the bar itself, outside the
 * items, also hides it.
 */
package com.tencent.dreamreader.modules.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.dreamreader.R;

public class DefinitionView extends LinearLayout {
    private DefinitionChangedListener definitionListener = null;

    private int selectedIndex = -1;
    private boolean paused = false;
    private String[] definitions = null;
    private Context context;
    private ImageButton pauseButton;
    private TextView[] textViews;

    public DefinitionView(Context context) {
        super(context);
        init(context);
    }

    public DefinitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DefinitionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setBackgroundColor(this.context.getResources().getColor(R.color.ca));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setDefList(int selIndex, String[] list) {
        // Arrays compare by reference here. The same array instance with the same index does
        // nothing, while an equal but new array is rebuilt.
        if (selIndex == selectedIndex && list != null && list.equals(definitions))
            return;

        // selectedIndex must be set before buildItems, because createItemView reads it to choose
        // each item's background. With the same array and a new index, the field changes but the
        // existing items keep their old backgrounds.
        selectedIndex = selIndex;
        if (list != null && !list.equals(definitions)) {
            definitions = list;
            // textViews is sized here because buildItems fills it by index.
            textViews = new TextView[definitions.length];
            buildItems();
        }
    }

    private void buildItems() {
        removeAllViews();

        LayoutParams layoutParams = new LayoutParams(
                this.context.getResources().getDimensionPixelOffset(R.dimen.ei),
                this.context.getResources().getDimensionPixelOffset(R.dimen.eh));
        // Every item shares one LayoutParams with 20 px margins on the left and right.
        layoutParams.setMargins(20, 0, 20, 0);
        for (int i = 0; i < definitions.length; i++) {
            TextView view = createItemView(i, definitions[i]);
            addView(view, layoutParams);
            textViews[i] = view;
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });
    }

    OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the item's position, set in createItemView.
            int index = (Integer) v.getTag();
            int oldIndex = selectedIndex;
            if (definitionListener != null) {
                // The listener runs before selectedIndex is updated. Its first argument is true
                // only when a different item was tapped; a tap on the selected item is still
                // reported, with false.
                definitionListener.onDefinitionChanged(index != selectedIndex, index, definitions[index]);
            }
            if (index != selectedIndex) {
                textViews[index].setBackgroundResource(R.drawable.bn);
                // A selectedIndex of -1 means no item was selected, so there is none to reset.
                if (selectedIndex >= 0)
                    textViews[selectedIndex].setBackgroundColor(context.getResources().getColor(R.color.ex));
                selectedIndex = index;
            }
            // The bar hides after every item tap, whether or not the selection changed.
            setVisibility(View.GONE);
        }
    };

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setPauseButton(ImageButton button) {
        pauseButton = button;
    }

    private TextView createItemView(int index, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTag(index);

        view.setGravity(Gravity.CENTER);
        // Items are painted against selectedIndex at build time, so an index of -1 highlights none
        // of them.
        if (index == selectedIndex) {
            view.setBackgroundResource(R.drawable.bn);
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.ex));
        }

        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimensionPixelSize(R.dimen.g0));
        view.setTextColor(context.getResources().getColor(R.color.f6));
        view.setOnClickListener(itemClickListener);

        return view;
    }

    public void setDefinitionChangedListener(DefinitionChangedListener l) {
        definitionListener = l;
    }

    public interface DefinitionChangedListener {
        void onDefinitionChanged(boolean notify, int definitionIndex, String definition);
    }
}
