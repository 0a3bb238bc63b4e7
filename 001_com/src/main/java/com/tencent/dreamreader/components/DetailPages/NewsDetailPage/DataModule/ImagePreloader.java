/*
 * Downloads a list of image URLs to disk in the background ahead of display and releases the
 * loader results when the page closes. preloadImages schedules one job that copies the URLs and
 * fetches each through ImageLoader2, storing results in a map under its own lock. close raises a
 * flag, then schedules a job that releases every stored result under the same lock.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule;

import com.tencent.dreamreader.modules.image.ImageLoader2;
import com.tencent.dreamreader.modules.job.JobPriority;
import com.facebook.imagepipeline.request.ImageRequest;
import com.tencent.news.task.Job;
import com.tencent.news.task.TaskExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ImagePreloader {
    /**
     * Volatile so a flag set by close on one thread is seen by the preload job running on another.
     */
    private volatile boolean closed = false;

    private HashMap<String, ImageLoader2.ImageResult> imageSources = new HashMap<String, ImageLoader2.ImageResult>();
    private Collection<String> urls = new ArrayList<String>();

    public ImagePreloader(Collection<String> urlList) {
        // Keeps the caller's collection rather than a copy, so it is read only when the preload
        // job runs.
        urls = urlList;
    }

    public void preloadImages() {
        TaskExecutor.execute(new Job("preloadImg") {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                // Snapshots the URLs first so the long download loop walks a fixed list.
                List<String> list = new ArrayList<String>();
                list.addAll(urls);
                if (list != null && list.size() > 0) {
                    // The lock is held for the whole loop, so a release job blocks until the loop
                    // ends; the closed check inside lets it stop after the current download.
                    synchronized (imageSources) {
                        for (String url : list) {
                            if (closed) {
                                break;
                            }

                            ImageLoader2.ImageResult result = ImageLoader2.getInstance().downloadToDiskChecked(url, ImageRequest.CacheChoice.DEFAULT, null, null, false, null, false, JobPriority.PRELOAD);
                            imageSources.put(url, result);
                        }
                    }
                }
            }
        });
    }

    public void close() {
        // The flag is set before the release job is queued, so a preload job that has not started
        // yet returns without downloading.
        closed = true;
        TaskExecutor.execute(new Job("closeImageDataSources") {
            @Override
            public void run() {
                releaseImages();
            }
        });
    }

    private void releaseImages() {
        if (imageSources != null) {
            synchronized (imageSources) {
                for (ImageLoader2.ImageResult result : imageSources.values()) {
                    if (result != null)
                        result.release();
                }
            }
        }
    }

}
