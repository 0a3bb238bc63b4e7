/*
 * Provides a do-nothing base for the `VideoLayer` interface, so a concrete layer overrides only
 * the callbacks and queries it cares about. Every query in the base answers false, 0 or null.
 * Being abstract, it still leaves `onBackPressed`, `resetToOriginal` and `showMuteIconView` for
 * subclasses to supply. The only real work is in `initView`, which builds or reuses a
 * `NewPlayerVideoView`, binds it to the shared `VideoPlayController` and offers a fresh
 * `CoverView` through the `setCoverView` hook. The constructor does not call `initView`, so a
 * subclass must call it itself before relying on `videoView`.
 */
package com.tencent.dreamreader.modules.video.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.tencent.dreamreader.modules.video.NewPlayerVideoView;
import com.tencent.dreamreader.modules.video.VideoPlayController;
import com.tencent.dreamreader.modules.video.player.VisibilityListener;
import com.tencent.dreamreader.modules.video.view.NetworkTipsView;
import com.tencent.dreamreader.modules.video.view.config.VideoViewConfig;
import com.tencent.dreamreader.modules.video.view.coverview.CoverView;
import com.tencent.dreamreader.pojo.VideoParams;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * No-op base implementation of {@link VideoLayer}; subclasses override only what they need.
 */
public abstract class BaseVideoLayer implements VideoLayer {
    /**
     * Context used to build the player view and the cover view in `initView`.
     */
    protected Context context;
    /**
     * Controller handed in at construction; `initView` attaches it to the player view.
     */
    protected VideoPlayController player;
    /**
     * Stays null until `initView` runs, unless a subclass assigns its own view first, in which
     * case `initView` reuses that view instead of replacing it.
     */
    protected NewPlayerVideoView videoView = null;
    /**
     * The base class never assigns this field, because its `setCoverView` ignores its argument; it
     * is filled only by a subclass that overrides `setCoverView`.
     */
    protected CoverView coverView = null;
    /**
     * Layer type code from the factory, stored unchanged for subclasses to branch on.
     */
    protected int playerType;

    /**
     * Stores the collaborators without building any views; view creation is deferred to
     * `initView`.
     */
    public BaseVideoLayer(Context context, VideoPlayController videoPlayController, int playerType) {
        this.context = context;
        this.player = videoPlayController;
        this.playerType = playerType;
    }

    /**
     * Must run before the views are used: it ensures `videoView` exists, creates its inner video
     * view, wires the controller, then passes a new cover to the `setCoverView` hook.
     */
    protected void initView() {
        if (this.videoView == null) {
            this.videoView = new NewPlayerVideoView(this.context);
        }
        // The inner video view is created before the controller is attached, so the controller is
        // bound to a view that already exists.
        this.videoView.createVideoView(false);
        this.videoView.setVideoController(this.player);
        // In this class the new `CoverView` is dropped because `setCoverView` does nothing; a
        // subclass keeps the cover only by overriding that hook.
        setCoverView(new CoverView(this.context));
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void setSpeed(float speed) {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void setTransform(float x, float y, float scale) {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void setWindowMode(int mode) {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void setVideoSize(int width, int height) {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void showOptions(int index, String[] options) {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void setCoverBitmap(Bitmap bitmap) {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void addCustomView(View view) {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void setPanelListener(VisibilityListener visibilityListener) {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void setViewConfig(VideoViewConfig videoViewConfig) {
    }

    /**
     * Hook called from `initView`; not part of `VideoLayer`, so overriding it is the only way a
     * subclass receives the cover built there.
     */
    public void setCoverView(CoverView coverView) {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void setVideoParams(VideoParams videoParams) {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void updateInfo(String title, String subtitle) {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void showTip(String tip, boolean autoHide) {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void setControllerVisible(boolean visible) {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void updateLoading(boolean loading, float progress) {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void setMuteState(boolean mute, int mode, int soundLevel) {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void setLockState(boolean locked, boolean animated) {
    }

    /**
     * Returning false tells the caller that this layer did not take the tips view.
     */
    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public boolean attachNetworkTips(NetworkTipsView networkTipsView) {
        return false;
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void onPlayStart() {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void onPlayPause() {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void onError(int error) {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void onProgressChanged(int current, int total) {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void setFullScreen(boolean fullScreen) {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void setSeekEnabled(boolean seekEnabled, boolean dragEnabled) {
    }

    /**
     * Returning false tells the caller that no tips view was removed.
     */
    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public boolean detachNetworkTips(NetworkTipsView networkTipsView) {
        return false;
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void onPlayComplete() {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void onReset() {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void setMuted(boolean muted) {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void onRelease() {
    }

    /**
     * Extra query outside `VideoLayer`; by default it reports that there is no cover.
     */
    public boolean hasCover() {
        return false;
    }

    /**
     * Returns null even after `initView` has built `videoView`; a subclass exposes its view only
     * by overriding this.
     */
    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public NewPlayerVideoView getPlayerView() {
        return null;
    }

    /**
     * With the defaults a caller sees a layer that is neither playing nor prepared.
     */
    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public boolean isPlaying() {
        return false;
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public boolean isPrepared() {
        return false;
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void setLandscape(boolean landscape) {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void onResume() {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public boolean isCoverShowing() {
        return false;
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void hideCover() {
    }

    /**
     * Defaults to false, so code that checks this on the base class treats the layer as having no
     * network.
     */
    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public boolean isNetworkAvailable() {
        return false;
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void hide() {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public boolean isLive() {
        return false;
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void onAttach() {
    }

    /**
     * Reports state 0 until a subclass supplies the real value.
     */
    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public int getViewState() {
        return 0;
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void onConfigChanged() {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void onStop() {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void show() {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void onBufferStart() {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void onBufferEnd() {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void onDestroy() {
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void onDetach() {
    }

    /**
     * Null by default, which differs from `getPlayerView` only in the wrapped player type
     * returned.
     */
    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public IVideoViewBase getVideoView() {
        return null;
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public boolean isSeeking() {
        return false;
    }

    @Override // com.tencent.dreamreader.modules.video.layer.VideoLayer
    public void onStart() {
    }
}
