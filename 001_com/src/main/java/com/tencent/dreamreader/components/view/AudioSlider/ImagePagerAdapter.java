/*
 * Shows a list of Image items as full-size pages in a RecyclerView pager. Each page is an
 * AsyncImageView that Fresco fills through CoverBlurPostprocessor, and binding a page also
 * prefetches the next page's image. items and context come from RecyclerPagerAdapter, and items
 * must hold Image objects because getImage casts them.
 */
package com.tencent.dreamreader.components.view.AudioSlider;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.common.View.RecyclerViewPager.RecyclerPagerAdapter;
import com.tencent.dreamreader.modules.image.AsyncImageView;
import com.tencent.dreamreader.modules.image.ImageLoader2;
import com.tencent.dreamreader.modules.image.utils.ImageUtils;
import com.tencent.dreamreader.pojo.Image;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.news.utils.lang.ListUtils;

public class ImagePagerAdapter extends RecyclerPagerAdapter {

    public ImagePagerAdapter(Context context, boolean isPassBy) {
        super(context, isPassBy);
    }

    public void loadImage(ImageViewHolder viewHolder, int position) {
        Image image = getImage(position);
        if (image == null) {
            return;
        }

        // Each request gets its own postprocessor keyed by this URL, so Fresco caches the blurred
        // result per image.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(image.getUrl()))
                .setPostprocessor(new CoverBlurPostprocessor(image.getUrl())) /*模糊*/
                .build();

        viewHolder.imageView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(viewHolder.imageView.getController()).build());

        preloadImage(position);
    }

    /**
     * 预加载下一页图片
     *
     * @param position 当前位置
     */
    private void preloadImage(int position) {
        // Position + 1 past the end yields null, so the last page prefetches nothing.
        Image image = getImage(position + 1);

        // Skips empty URLs and those that ImageUtils.isFileExists reports as present.
        if (image != null && !TextUtils.isEmpty(image.getUrl()) && !ImageUtils.isFileExists(image.getUrl())) {
            ImageLoader2.getInstance().prefetch(image.getUrl(), "", "", ImageRequest.CacheChoice.DEFAULT, null, "");
        }
    }

    public Image getImage(int position) {
        // Returns null for an empty list or for a position out of range, such as -1 or
        // items.size().
        if (ListUtils.isEmpty(items) || position < 0 || position >= items.size()) {
            return null;
        }
        return (Image) items.get(position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreatePagerViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    /**
     * The page fills its parent, crops to center and shows a black background with a placeholder
     * until the image arrives.
     */
    protected ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        AsyncImageView imageView = new AsyncImageView(context);
        imageView.setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        imageView.getHierarchy().setPlaceholderImage(R.drawable.ad);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return new ImageViewHolder(imageView);
    }

    @Override
    public void onBindPagerViewHolder(RecyclerView.ViewHolder vh, int position) {
        loadImage((ImageViewHolder) vh, position);
    }

    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    @Override
    public int getRealItemType(int position) {
        // Every page uses this single view type.
        return 0;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        /**
         * The same view as itemView, kept typed for loadImage.
         */
        public AsyncImageView imageView;

        public ImageViewHolder(AsyncImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}
