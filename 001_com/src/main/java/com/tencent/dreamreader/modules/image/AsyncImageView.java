package com.tencent.dreamreader.modules.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.fresco.drawee.pojo.FaceDimen;
import com.tencent.news.model.pojo.ImageType;

/**
 * Image view over Fresco's drawee: setUrl fetches the url through the image pipeline (small or
 * default disk cache by ImageType) and shows the placeholder given until the image is set; a
 * failed fetch keeps the placeholder. Fresco is initialized at start-up (InitManager.initFrescoHelper).
 */
public class AsyncImageView extends GenericDraweeView {

    public interface ImageLoadListener {
        void onProgressUpdate(String id, float progress, int loaded, int total);

        void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable);
    }

    /**
     * Placeholder states handed to FrescoHelper's onPlaceHolderImageChange.
     */
    public enum PlaceholderState {
    }

    private ScalingUtils.ScaleType defaultImageScaleType = ScalingUtils.ScaleType.CENTER_INSIDE;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Subclasses set their rounding here: into the builder given, or into the existing hierarchy
     * when builder is null, as each setUrl calls it (after the subclass has read its attributes).
     */
    protected void configureHierarchy(GenericDraweeHierarchyBuilder builder) {
    }

    public void setUrl(String url, ImageType imageType, int defaultResId) {
        setUrl(url, imageType, false, null, defaultResId, null, false, false, null);
    }

    public void setUrl(String url, ImageType imageType, Bitmap defaultBitmap) {
        setUrl(url, imageType, defaultBitmap, (ImageLoadListener) null);
    }

    public void setUrl(String url, ImageType imageType, Bitmap defaultBitmap, FaceDimen faceDimen) {
        setUrl(url, imageType, defaultBitmap, faceDimen, null);
    }

    public void setUrl(String url, ImageType imageType, Bitmap defaultBitmap, ImageLoadListener listener) {
        setUrl(url, imageType, defaultBitmap, null, listener);
    }

    public void setUrl(String url, ImageType imageType, Bitmap defaultBitmap, FaceDimen faceDimen, ImageLoadListener listener) {
        setUrl(url, imageType, false, defaultBitmap, 0, faceDimen, false, false, listener);
    }

    public void setUrl(String url, ImageType imageType, boolean autoPlayAnimations, Bitmap defaultBitmap, int defaultResId,
                       FaceDimen faceDimen, boolean progressiveRendering, boolean tapToRetry, ImageLoadListener listener) {
        setUrl(url, imageType, autoPlayAnimations, defaultBitmap, defaultResId, faceDimen, progressiveRendering, tapToRetry, listener, null);
    }

    /**
     * The placeholder is the bitmap when given, else the resource when nonzero; chlid goes to the
     * controller as the caller context.
     */
    public void setUrl(final String url, ImageType imageType, boolean autoPlayAnimations, Bitmap defaultBitmap, int defaultResId,
                       FaceDimen faceDimen, boolean progressiveRendering, boolean tapToRetry, final ImageLoadListener listener, String chlid) {
        configureHierarchy(null);
        if (defaultBitmap != null) {
            getHierarchy().setPlaceholderImage(new BitmapDrawable(getResources(), defaultBitmap), defaultImageScaleType);
        } else if (defaultResId != 0) {
            getHierarchy().setPlaceholderImage(getResources().getDrawable(defaultResId), defaultImageScaleType);
        }
        if (TextUtils.isEmpty(url)) {
            setController(null);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setCacheChoice(ImageType.SMALL_IMAGE == imageType ? ImageRequest.CacheChoice.SMALL : ImageRequest.CacheChoice.DEFAULT)
                .setProgressiveRenderingEnabled(progressiveRendering)
                .build();
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setCallerContext(chlid)
                .setAutoPlayAnimations(autoPlayAnimations)
                .setTapToRetryEnabled(tapToRetry)
                .setOldController(getController());
        if (listener != null) {
            builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    listener.onFinalImageSet(url, imageInfo, animatable);
                }
            });
        }
        setController(builder.build());
    }

    /**
     * Shows the bitmap itself and drops the url being loaded.
     */
    public void setBitmapWithResetUrl(Bitmap bitmap) {
        setController(null);
        getHierarchy().setImage(new BitmapDrawable(getResources(), bitmap), 1f, true);
    }

    /**
     * Scale type of the placeholder set by the next setUrl.
     */
    public void setDefaultImageScaleType(ImageView.ScaleType scaleType) {
        defaultImageScaleType = toScalingType(scaleType);
    }

    public void setActualScaleType(ScalingUtils.ScaleType scaleType) {
        getHierarchy().setActualImageScaleType(scaleType);
    }

    /**
     * The drawee draws the image itself, so the scale type goes to the hierarchy's actual image.
     */
    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        super.setScaleType(scaleType);
        // ImageView's constructor calls this before the drawee (and this class's fields) exist.
        if (defaultImageScaleType != null && hasHierarchy()) {
            setActualScaleType(toScalingType(scaleType));
        }
    }

    /**
     * The hierarchy's actual image scale type, so that setScaleType(getScaleType()) keeps it.
     */
    @Override
    public ImageView.ScaleType getScaleType() {
        if (defaultImageScaleType != null && hasHierarchy()) {
            ScalingUtils.ScaleType actual = getHierarchy().getActualImageScaleType();
            for (ImageView.ScaleType type : ImageView.ScaleType.values()) {
                if (type != ImageView.ScaleType.MATRIX && toScalingType(type) == actual) {
                    return type;
                }
            }
        }
        return super.getScaleType();
    }

    private static ScalingUtils.ScaleType toScalingType(ImageView.ScaleType scaleType) {
        switch (scaleType) {
            case FIT_XY:
                return ScalingUtils.ScaleType.FIT_XY;
            case FIT_START:
                return ScalingUtils.ScaleType.FIT_START;
            case FIT_END:
                return ScalingUtils.ScaleType.FIT_END;
            case CENTER:
                return ScalingUtils.ScaleType.CENTER;
            case CENTER_CROP:
                return ScalingUtils.ScaleType.CENTER_CROP;
            case CENTER_INSIDE:
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            default:
                return ScalingUtils.ScaleType.FIT_CENTER;
        }
    }
}
