/*
 * Play control container holding an image button and a text alternative, both inflated from one
 * layout. While attached to a window it listens to NetworkManager. On attach, and on every network
 * change, it shows the image button and hides the text. Click listeners and clickable settings are
 * forwarded to both children instead of the container.
 */
package com.tencent.dreamreader.modules.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.renews.network.info.NetworkChangeListener;
import com.tencent.renews.network.info.NetworkInfo2;
import com.tencent.renews.network.info.NetworkManager;

public class PlayButtonView extends LinearLayout {

    private ImageView normalPlayButton;
    private TextView fallbackPlayText;

    public PlayButtonView(Context context) {
        super(context);
        initView();
    }

    public PlayButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In the layout editor no listener is registered, and the visibility from the layout is
        // kept.
        if (isInEditMode()) {
            return;
        }

        NetworkManager.getInstance().addListener(networkListener);
        showNormalPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener here pairs with the registration on attach, so a detached view
        // stops receiving network callbacks.
        NetworkManager.getInstance().removeListener(networkListener);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.hx, this);
        normalPlayButton = findViewById(R.id.a2d);
        fallbackPlayText = findViewById(R.id.a2e);
    }

    private void showNormalPlay() {
        normalPlayButton.setVisibility(View.VISIBLE);
        fallbackPlayText.setVisibility(View.GONE);
    }

    /**
     * The old and new network info are ignored; any change resets the view to the image button.
     */
    private NetworkChangeListener networkListener = new NetworkChangeListener() {
        @Override
        public void onNetworkChanged(NetworkInfo2 oldInfo, NetworkInfo2 newInfo) {

            showNormalPlay();
        }
    };

    public ImageView getNormalPlayButton() {
        return normalPlayButton;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The null checks cover calls made before initView has assigned the children. The
        // container itself never gets the listener.
        if (normalPlayButton != null) {
            normalPlayButton.setOnClickListener(l);
        }
        if (fallbackPlayText != null) {
            fallbackPlayText.setOnClickListener(l);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        if (normalPlayButton != null) {
            normalPlayButton.setClickable(clickable);
        }
        if (fallbackPlayText != null) {
            fallbackPlayText.setClickable(clickable);
        }
    }
}
