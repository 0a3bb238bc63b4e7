/*
 * A package-private holder with a single field, the controller view, which stays null until code
 * in this package assigns it.
 */
package com.tencent.dreamreader.modules.video;

import com.tencent.dreamreader.modules.video.view.controllerview.VideoControllerView;

/**
 * 播放器视图的持有者：NewPlayerVideoView#attachPlayerHolder 把其中的控制层加到播放视图上
 */
class PlayerViewHolder {

    VideoControllerView controllerView;
}
