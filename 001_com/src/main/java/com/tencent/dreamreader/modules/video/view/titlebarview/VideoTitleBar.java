/*
 * Declares the calls a video player makes on its top bar: listener setters for the back, share,
 * mute, definition and VR buttons, visibility and alpha changes, orientation and fullscreen
 * changes, and data such as the title, definition, view config and video params.
 */
package com.tencent.dreamreader.modules.video.view.titlebarview;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.dreamreader.modules.video.view.config.VideoViewConfig;
import com.tencent.dreamreader.pojo.VideoParams;

public interface VideoTitleBar {

    void setOmHeaderCpClickListener(View.OnClickListener listener);

    void setLeftClickListener(View.OnClickListener clickListener);

    void hideControls();

    void setMainPartAlpha(float alpha, boolean isUserControl, boolean fromProgressChange);

    void onOrientationChanged();

    void setPlayingState(boolean isPlay);

    void setMainPartHidden(boolean isShow);

    ImageButton getMuteIcon();

    TextView getTitleTextView();

    void showLeftButton();

    /**
     * NormalVideoTitleBar stores state here that restoreVisibility reads back, so the two calls
     * are meant to run in that order.
     */
    void saveVisibility();

    void setDefinitionClick(View.OnClickListener listener);

    void setMuteListener(View.OnClickListener listener);

    void hideMainPart();

    void setTitleInfo(String title, String startTime, String profileUrl, String programId);

    void setDefinition(String definition);

    void setFullscreen(boolean isFullscreen);

    void setDefinitionVisibility(int visibility);

    void setFullscreenShareClickListener(View.OnClickListener listener);

    void restoreVisibility();

    /**
     * NormalVideoTitleBar treats only the value 3002 as fullscreen.
     */
    void setViewState(int viewState);

    void setVrGlassClickListener(View.OnClickListener clickListener);

    void setVrGlassButtonState(boolean isShow);

    void setShareClickListener(View.OnClickListener muteTipClickSubmitListener);
    void setViewConfig(VideoViewConfig videoViewConfig);

    void setVideoParams(VideoParams videoParams);
}
