/*
 * Process-wide static slot for one AsyncImageView.ImageListener, null until assigned.
 */
package com.tencent.news.job.image.config;

import com.tencent.dreamreader.modules.image.AsyncImageView;

public class ImageListenerHolder {
    public static AsyncImageView.ImageListener listener;
}
