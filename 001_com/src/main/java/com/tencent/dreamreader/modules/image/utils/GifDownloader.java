/*
 * Saves a GIF from a URL into the public Pictures folder. download() first tries the normal cache
 * entry, which it copies when the file's content is a GIF. It then tries a separate full-original
 * cache entry keyed by the tag, and otherwise downloads that original, asking first on mobile
 * data. Each copy runs as a background TaskExecutor job, and the toasts and gallery notification
 * are handed to Application.post. The Context is held weakly, so UI steps are dropped once it is
 * gone.
 */
package com.tencent.dreamreader.modules.image.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tencent.common.util.TipsToast;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.modules.image.ImageCacheUtil;
import com.tencent.dreamreader.modules.image.ImageLoader2;
import com.tencent.dreamreader.modules.image.ImageLoader2.ImageResult;
import com.tencent.dreamreader.modules.image.ImageTaskController;
import com.tencent.dreamreader.modules.job.JobPriority;
import com.tencent.dreamreader.system.Application;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatChecker;
import com.facebook.imagepipeline.request.ImageRequest;
import com.tencent.news.task.Job;
import com.tencent.news.task.TaskExecutor;
import com.tencent.news.utils.file.FileUtils;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.news.utils.image.BitmapUtils;
import com.tencent.renews.network.util.NetworkUtils2;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 *
 * gif的存储有两步：
 * （1）先下载gif原图，转存为key为 完整url + gif_original_cache_tag 形式的缓存
 * （2）再拷贝原图到相册目录。
 *
 */
public class GifDownloader {

    /**
     * Weak, so a pending download or copy does not keep an Activity alive; the dialog and the
     * saved notice are skipped after it is collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * Handle of the latest download; each startDownload overwrites it.
     */
    private ImageResult downloadTask;

    public GifDownloader( Context context ) {
        contextRef = new WeakReference<>(context);
    }



    public void download(final String url)
    {
        // An empty URL returns quietly, with no failure toast.
        if ( Md5Utils.isEmpty( url )) return;

        String filepath = ImageCacheUtil.getCachedImagePath( url );
        // The format is judged from the cached file itself, so a normally cached image that is
        // really a GIF goes straight to the gallery.
        ImageFormat format = ImageFormatChecker.getImageFormat(filepath);
        if(format == DefaultImageFormats.GIF)
        {
            String savePath = ImagePathUtils.getSavePath(url, true);
            copyToGallery( filepath , savePath);
        }
        else
        {
            // Location of the full original cached under the tag; startDownload passes the same
            // tag, and its callback checks this same path.
            String savePath = ImageCacheUtil.getImageFilePath(url, "gif_original_cache_tag");
            if(isCached(savePath))
            {
                copyToGallery( savePath, ImagePathUtils.getSavePath(url, true));
            }
            else
            {
                downloadWithWarning(url);
            }
        }
    }

    private void downloadWithWarning( final String url ) {
        if ( Md5Utils.isEmpty( url )) {
            showFailure();
            return;
        }

        // On Wi-Fi the download starts at once; on mobile data it waits for the user to confirm;
        // with neither connection a failure toast is shown.
        if ( NetworkUtils2.isWifi() ) {
            startDownload( url );
        }  else if ( NetworkUtils2.isMobile() ) {
            // When the Context is already gone, nothing happens and no toast appears.
            if ( contextRef != null ) {
                Context context = contextRef.get();
                if ( context != null ) {
                    new AlertDialog.Builder( context, R.style.ca ).setTitle( "提示" )
                            .setMessage( "你目前使用移动网络，下载原图会消耗流量，确定继续吗？" )
                            .setPositiveButton( R.string.b9, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick( DialogInterface dialog, int which ) {
                                    // The download starts only on the positive button; the
                                    // negative button just closes the dialog.
                                    startDownload( url );
                                }
                            } ).setNegativeButton( R.string.b8, null ).create().show();
                }

            }
        } else {
            showFailure();
        }
    }

    private void startDownload( final String url ) {
        // The final argument is the tag that puts the finished file at the path built in
        // download().
        downloadTask = ImageLoader2.getInstance().downloadToDiskFull( url, ImageRequest.CacheChoice.DEFAULT, null, new ImageTaskController() {
            @Override
            public void onImageReady(ImageResult imageResult) {
                // A missing result or file path ends silently, without a failure toast.
                if(imageResult == null || imageResult.getFilePath() == null)
                    return;

                // The existence check runs in a background job rather than on the callback's
                // thread; copyToGallery then queues a second job for the copy.
                TaskExecutor.execute(new Job("GifDownloader_checkFileExistence") {
                    @Override
                    public void run() {
                        String savePath = ImageCacheUtil.getImageFilePath(url, "gif_original_cache_tag" );
                        // If the tagged file is not there, nothing is copied and no toast is
                        // shown.
                        if(new File(savePath).exists())
                        {
                            String path = ImagePathUtils.getSavePath( url, true);
                            copyToGallery(savePath, path );
                        }
                    }
                });
            }

            @Override
            public void onImageError(ImageResult imageResult) {
                showFailure();
            }

            @Override
            public void onImageProgress(ImageResult imageResult, int progress, int total) {

            }
        }, false, null, false,  JobPriority.NORMAL , false, false, "gif_original_cache_tag");

    }

    private void copyToGallery(final String originalPath, final String newPath)
    {
        // Only the File object is made on the caller's thread; all disk work happens in the queued
        // job.
        final File newFile = new File(newPath);
        TaskExecutor.execute(new Job("GifDownloader_image_onlongclick_save_image") {
            @Override
            public void run() {
                File file = new File(originalPath);
                if (file.exists()) {
                    try {
                        // The directory step runs only when the target does not yet exist.
                        if (!newFile.exists()) {
                            FileUtils.createDirectory(newFile.getPath());
                        }
                        FileUtils.copyFile(file, newFile);
                        showSaved(newFile);
                    } catch (Exception e) {
                        showFailure();
                    }
                } else {
                    // A missing source file also ends in the failure toast.
                    showFailure();
                }
            }
        });

    }

    private void showSaved(final File newfile)
    {
        // The UI work is handed to Application.post instead of running on the background job
        // thread.
        Application.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if ( contextRef != null ) {
                    Context context = contextRef.get();
                    if ( context != null ) {
                        // The gallery is notified and the toast shown only while the Context is
                        // alive; otherwise the file stays saved without notice.
                        BitmapUtils.notifyGallery(context, newfile.getPath());
                        TipsToast.getInstance().showTipsOld("已保存到手机");
                    }
                }
            }
        });
    }

    private void showFailure()
    {
        Application.getInstance().post(new Runnable() {
            @Override
            public void run() {
                TipsToast.getInstance().showTipsCompat("下载失败");
            }
        });
    }

    /**
     * The argument is treated as a local file path; an empty value counts as not cached.
     */
    private boolean isCached( String url ) {
        if( !Md5Utils.isEmpty( url ) ) {
            File file = new File( url );
            return file.exists();
        } else {
            return false;
        }
    }
}
