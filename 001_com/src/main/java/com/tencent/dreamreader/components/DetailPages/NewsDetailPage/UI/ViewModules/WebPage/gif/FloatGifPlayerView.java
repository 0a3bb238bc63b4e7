/*
 * Shows one image, typically an animated GIF, in a Fresco drawee view that fills this layout. Each
 * constructor calls init, which builds the drawee view with fade-in turned off. setUrl starts
 * loading with a low-resolution fallback and automatic animation playback, and setSize resizes the
 * view through its layout params.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.gif;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * GifView的实现
 */
public class FloatGifPlayerView extends RelativeLayout {
    private Context context;

    private GenericDraweeView draweeView;

    public FloatGifPlayerView(Context context) {
        super(context);
        init(context);
    }

    public FloatGifPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatGifPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so the drawee view exists before any setter is called.
     */
    private void init(Context context) {
        this.context = context;
        createDraweeView(context);
    }

    private void createDraweeView(Context context) {
        draweeView = new GenericDraweeView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        draweeView.setLayoutParams(lp);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(this.context.getResources());
        // A fade duration of 0 makes images appear at once, with no cross-fade from the
        // placeholder.
        GenericDraweeHierarchy draweeHierarchy = builder.setFadeDuration(0).build();
        draweeView.setHierarchy(draweeHierarchy);
        addView(draweeView);
    }

    public void setUrl(String url, String defaultUrl, boolean isError) {
        // Nothing happens without a drawee view or with a null or empty url.
        if (null != draweeView && !TextUtils.isEmpty(url) && url.length() > 0) {
            // Only the isError true path builds a controller; with false the call leaves the
            // current image in place.
            if (isError) {
                PipelineDraweeControllerBuilder pipelineController = Fresco.newDraweeControllerBuilder();
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
                // Auto-play starts the animation as soon as it is decoded, the low-res request on
                // defaultUrl shows until the main image arrives, and the old controller is passed
                // so Fresco can reuse it.
                PipelineDraweeControllerBuilder controller = (PipelineDraweeControllerBuilder) pipelineController.setAutoPlayAnimations(true)
                        .setCallerContext(null)
                        .setImageRequest(imageRequest)
                        .setLowResImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(defaultUrl)).build())
                        .setControllerListener(new BaseControllerListener() {
                            @Override
                            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                // Casts the generic image info and forwards it to an empty hook.
                                onFinalImage(id, (ImageInfo) imageInfo, animatable);
                            }

                            public void onFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {

                            }
                        })
                        .setOldController(draweeView.getController());
                draweeView.setController(controller.build());
            }
        }
    }

    public void setSize(int width, int height) {
        // Editing existing params in place keeps their class, so inside MyAbsoluteLayout the child
        // keeps its x and y; plain params are created only when none are attached.
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        this.setLayoutParams(lp);
    }

}
