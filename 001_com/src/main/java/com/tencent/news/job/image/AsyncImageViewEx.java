/*
 * Image view that, once a static image has loaded, rewrites its layout params to keep the image's
 * aspect ratio at a fixed width set through setFixedSize, with an optional height cap.
 * configureController installs a listener that runs the resize and then notifies
 * finalImageListener and loadListener. On failure, views tagged with ad_order_asyncIimg fall back
 * to a full-screen-width box in a 640:288 ratio.
 */
package com.tencent.news.job.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.tencent.R;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.tencent.news.utils.platform.ScreenUtils;

public class AsyncImageViewEx extends AsyncImageView {
    /**
     * Cap for the computed height; zero or less means no cap.
     */
    private int maxHeight;
    protected boolean fixedWidth;
    /**
     * Set by setFixedSize but never read here; adjustLayoutSize reads only fixedWidth.
     */
    protected boolean fixedHeight;
    private int fixedSize;

    public AsyncImageViewEx(Context context) {
        super(context);
    }

    public AsyncImageViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Switches sizing to width mode, with i as the target width in pixels.
     */
    public void  setFixedSize(int i) {
        fixedWidth = true;
        fixedHeight = false;
        fixedSize = i;
    }


    /**
     * Example: fixedSize 300 and a 600x400 image give w 300 and h 400*300/600 = 200, with integer
     * division truncating. A maxHeight of 150 would make the height 150 while the width stays 300,
     * so the cap does not keep the ratio. Nothing changes while fixedSize is 0.
     */
    protected void adjustLayoutSize(int width, int height) {
        if (width <= 0 && height <= 0) {
            return;
        }

        if (fixedSize == 0) {
            return;
        }

        int w = 0, h = 0;

        if (fixedWidth) {
            w = fixedSize;
            h = height * w / width;
        } else {
            h = fixedSize;
            w = width * h / height;
        }

        // The existing params are edited in place and set again so that the parent lays the view
        // out anew.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = w;

        if (maxHeight > 0) {
            lp.height = h > maxHeight ? maxHeight : h;
        } else {
            lp.height = h;
        }

        setLayoutParams(lp);
    }

    @Override
    public void setMaxHeight(int h) {
        maxHeight = h;
    }

    @Override
    protected void configureController(PipelineDraweeControllerBuilder builder, final String url) {
        // With a null builder, no listener is installed and none of the resize or callbacks below
        // run.
        if (builder != null) {
            builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    handleFinalImage(id, imageInfo, anim);
                }

                public void handleFinalImage(String id, ImageInfo imageInfo, Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);

                    // A non-null anim marks an animated image, which keeps its current size.
                    if (anim == null && imageInfo != null) {
                        int width = imageInfo.getWidth();
                        int height = imageInfo.getHeight();

                        if (width > 0 && height > 0) {
                            adjustLayoutSize(width, height);
                        }
                    }

                    if (finalImageListener != null) {
                        // Listeners receive the requested url rather than the pipeline id.
                        finalImageListener.onFinalImageSet(url, imageInfo, anim);
                    }

                    if (loadListener != null) {
                        loadListener.onLoaded(AsyncImageViewEx.this);
                    }
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);

                    // Example: screen width 1080 gives height 1080*288/640 = 486;
                    // setFixedSize(1080) then makes adjustLayoutSize produce exactly 1080x486.
                    if (null!=getTag(R.id.ad_order_asyncIimg) ){
                        int width = ScreenUtils.getScreenWidth();
                        int height =  width*288/640;
                        setFixedSize(width);
                        adjustLayoutSize(width,height);
                    }

                    if (throwable != null && loadListener != null) {
                        loadListener.onLoadFailed(AsyncImageViewEx.this,throwable.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Shows a bitmap directly through setImageBitmap instead of loading a url.
     */
    public void setNormalImage(Bitmap bm) {
        setImageBitmap(bm);
    }
}
