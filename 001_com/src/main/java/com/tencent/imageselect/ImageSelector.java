/*
 * Singleton entry point for picking an image from a list screen or taking one with the camera, and
 * for showing an image file in a Fresco view. openImagePicker launches ISListActivity with request
 * code 0 and openCamera launches ISCameraActivity with code 1, each with a fixed config. The host
 * passes its onActivityResult arguments to handleActivityResult, which uses the same codes to read
 * paths from the "result_key" extra and hand them to an ImageSelectCallback. The start methods
 * accept an Activity or either Fragment type as the launcher.
 */
package com.tencent.imageselect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.imageselect.config.ISCameraConfig;
import com.tencent.imageselect.config.ISListConfig;
import com.tencent.imageselect.ui.ISCameraActivity;
import com.tencent.imageselect.ui.ISListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 对外总控类，单例模式。
 */
public class ImageSelector {

    public static String packageName = "com.tencent.dreamreader";
    /**
     * Computed once when the class loads, so later assignments to packageName do not change it.
     */
    public static final String fileProviderAuthority = packageName + ".file_provider";
    private static ImageSelector instance;

    /**
     * Creates the shared instance lazily. The lock is taken only while it is still null, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static ImageSelector getInstance() {
        if (instance == null) {
            synchronized (ImageSelector.class) {
                if (instance == null) {
                    instance = new ImageSelector();
                }
            }
        }
        return instance;
    }

    /**
     * 加载图片
     * @param imagePath 图片绝对路径
     * @param imageView 加载的 ImageView
     */
    public void loadImage(String imagePath, ImageView imageView) {
        // Any other ImageView is left unchanged.
        if (imageView instanceof SimpleDraweeView) {
            SimpleDraweeView draweeView = (SimpleDraweeView) imageView;
            // The decode is resized to the view's width and height as read at call time.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + imagePath))
                    .setResizeOptions(new ResizeOptions(imageView.getWidth(), imageView.getHeight()))
                    .build();
            PipelineDraweeControllerBuilder controllerBuilder = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(draweeView.getController());
            draweeView.setController(controllerBuilder
                    .setControllerListener(new BaseControllerListener<>()).build());
        }
    }

    /**
     * 打开图片列表页面，选择图片
     * @param activity  发起 Activity
     */
    public void openImagePicker(Activity activity) {
        // Single selection, a 1:1 crop at 200 by 200, matching status bar and title colours, and
        // no camera option.
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(false)
                .statusBarColor(Color.parseColor("#303030"))
                .titleBgColor(Color.parseColor("#303030"))
                .needCrop(true)
                .cropSize(1, 1, 200, 200)
                .needCamera(false)
                .build();
        // Request code 0 must match the list branch in handleActivityResult.
        startListActivity(activity, config, 0);
    }

    /**
     * 打开相机进行拍照
     * @param activity  发起 Activity
     */
    public void openCamera(Activity activity) {
        ISCameraConfig config = new ISCameraConfig.Builder().needCrop(true).cropSize(1, 1, 200, 200).build();
        // Request code 1 must match the camera branch in handleActivityResult.
        startCameraActivity(activity, config, 1);
    }

    /**
     * 启动图片列表页面
     * @param from  发起类，支持 Activity、Fragment、android.app.Fragment
     * @param config  图片列表页面配置
     * @param requestCode  请求码
     */
    public void startListActivity(Object from, ISListConfig config, int requestCode) {
        // Any other object type, including null, launches nothing and raises no error.
        if (from instanceof Activity) {
            ISListActivity.startForResult((Activity) from, config, requestCode);
        } else if (from instanceof Fragment) {
            ISListActivity.startForResult((Fragment) from, config, requestCode);
        } else if (from instanceof android.app.Fragment) {
            ISListActivity.startForResult((android.app.Fragment) from, config, requestCode);
        }
    }

    /**
     * 启动相机页面
     * @param from  发起类，支持 Activity、Fragment、android.app.Fragment
     * @param config  相机页面配置
     * @param requestCode  请求码
     */
    public void startCameraActivity(Object from, ISCameraConfig config, int requestCode) {
        if (from instanceof Activity) {
            ISCameraActivity.startForResult((Activity) from, config, requestCode);
        } else if (from instanceof Fragment) {
            ISCameraActivity.startForResult((Fragment) from, config, requestCode);
        } else if (from instanceof android.app.Fragment) {
            ISCameraActivity.startForResult((android.app.Fragment) from, config, requestCode);
        }
    }

    /**
     * 全局管理所有的 onActivityResult 方法
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data onActivityResult 的 Intent
     * @param callback 结果回调，返回图片路径列表或者原始 Intent
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, ImageSelectCallback callback) {
        // On RESULT_OK, code 0 reads a list of paths and code 1 reads a single path. Other codes
        // or a null intent leave the list empty, and an empty list triggers no callback. Any other
        // result code passes the raw intent, which may be null, to onIntentResult.
        if (resultCode == Activity.RESULT_OK) {
            List<String> resultList = new ArrayList<>();
            if (requestCode == 0 && data != null) {
                resultList.addAll(data.getStringArrayListExtra("result_key"));
            } else if (requestCode == 1 && data != null) {
                resultList.add(data.getStringExtra("result_key"));
            }
            if (callback != null && resultList.size() > 0) {
                callback.onPathsResult(resultList);
            }
        } else if (callback != null) {
            callback.onIntentResult(data);
        }
    }

    /**
     * 选择图片结果的回调
     */
    public interface ImageSelectCallback {

        void onIntentResult(Intent intent);

        void onPathsResult(List<String> imagePaths);
    }

}
