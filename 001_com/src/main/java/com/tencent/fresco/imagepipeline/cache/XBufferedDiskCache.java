/*
 * Adds temporary-write support and temp/conf file handling on top of the buffered disk cache. put
 * takes its own clone of the image and hands the write to the write executor. There
 * writeToDiskCache streams the image into the file cache's insert together with the isTmp flag,
 * and afterwards the staging entry is cleared and the clone closed. getTempAndConf looks up a
 * key's temp/conf pair on the read executor. removeTempAndConf deletes that pair's files on the
 * write executor.
 */
package com.tencent.fresco.imagepipeline.cache;

import bolts.Task;

import com.facebook.binaryresource.FileBinaryResource;
import com.tencent.fresco.binaryresource.XFileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.WriterCallback;
import com.facebook.cache.disk.FileCache;
import com.facebook.common.internal.Preconditions;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.common.memory.PooledByteStreams;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class XBufferedDiskCache extends BufferedDiskCache {
    private static final String TAG = XBufferedDiskCache.class.toString();

    public XBufferedDiskCache(FileCache fileCache, PooledByteBufferFactory pooledByteBufferFactory,
                              PooledByteStreams pooledByteStreams, Executor readExecutor, Executor writeExecutor,
                              ImageCacheStatsTracker imageCacheStatsTracker) {
        super(fileCache, pooledByteBufferFactory, pooledByteStreams, readExecutor,
                writeExecutor, imageCacheStatsTracker);
    }

    /**
     * The callback copies the image's input stream into the stream the file cache opens for the
     * key. An IOException from insert is only printed and then swallowed, so the caller's finally
     * block still runs and no error reaches the executor.
     */
    protected void writeToDiskCache(
            final CacheKey key,
            final EncodedImage encodedImage,
            boolean isTmp) {
        try {
            mFileCache.insert(key, new WriterCallback() {
                @Override
                public void write(OutputStream os) throws IOException {
                    mPooledByteStreams.copy(encodedImage.getInputStream(), os);
                }
            }, isTmp);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(final CacheKey key, EncodedImage encodedImage, boolean isTmp) {
        Preconditions.checkNotNull(key);
        Preconditions.checkArgument(EncodedImage.isValid(encodedImage));
        // The clone holds its own reference, so the image stays open until the background write
        // ends. The caller keeps and still owns its original reference.
        final EncodedImage finalEncodedImage = EncodedImage.cloneOrNull(encodedImage);
        try {
            mWriteExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The isTmp flag is passed through unchanged, so the file cache decides
                        // whether this becomes a committed entry or a temp write.
                        writeToDiskCache(key, finalEncodedImage, isTmp);
                    } finally {
                        // This runs whether or not the write threw, so the staging entry never
                        // outlives the write attempt and the clone is always released.
                        mStagingArea.remove(key, finalEncodedImage);
                        EncodedImage.closeSafely(finalEncodedImage);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // we failed to submit. So:
            // - remove from staging area
            // - close the pipeline so we don't leak resources.
            mStagingArea.remove(key, encodedImage);
            EncodedImage.closeSafely(finalEncodedImage);
        }
    }

    /**
     * The flag is read once, when the task starts. A cancelled request ends as a failed task with
     * CancellationException. A missing entry or any read error ends as a successful task whose
     * result is null.
     */
    public Task<FileBinaryResource> getTempAndConf(final CacheKey key, final AtomicBoolean isCancelled) {
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(isCancelled);
        try {
            return Task.call(new Callable<FileBinaryResource>() {
                @Override
                public FileBinaryResource call() throws Exception {
                    if (isCancelled.get()) {
                        //如果取消了，直接抛异常
                        throw new CancellationException();
                    }
                    //从文件中读取结果
                    FileBinaryResource fileBinaryResource = null;
                    try {
                        fileBinaryResource = readTempAndConfFromDisc(key);
                    } catch (Exception e) {
                        return null;
                    }

                    if (fileBinaryResource == null) {
                        return null;
                    }
                    return fileBinaryResource;
                }
            }, mReadExecutor);
        } catch (Exception exception) {
            exception.printStackTrace();
            // If the read cannot be submitted, the failure comes back as a failed task instead of
            // being thrown to the caller.
            return Task.forError(exception);
        }
    }

    /**
     * Any exception yields null, including a ClassCastException when the stored resource is not a
     * FileBinaryResource.
     */
    private FileBinaryResource readTempAndConfFromDisc(final CacheKey key) {
        FileBinaryResource fileBinaryResource = null;
        try {
            fileBinaryResource = (FileBinaryResource) mFileCache.getTempAndConf(key);
        } catch (Exception e) {
            return null;
        }
        return fileBinaryResource;
    }

    /**
     * This is fire-and-forget: the Task is discarded, so callers cannot wait for the deletion.
     * Each file is deleted only if it exists, and the result of delete is ignored.
     */
    public void removeTempAndConf(final CacheKey key) {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The cast assumes the file cache returns an XFileBinaryResource. A different type
                // makes the task fail, and nothing here observes that failure.
                XFileBinaryResource tempAndConf = (XFileBinaryResource) mFileCache.getTempAndConf(key);
                if(tempAndConf != null){
                    File temp = tempAndConf.getmTemp();
                    if(temp != null && temp.exists()){
                        temp.delete();
                    }
                    File conf = tempAndConf.getmConf();
                    if(conf != null && conf.exists()){
                        conf.delete();
                    }
                }
                return null;
            }
        },mWriteExecutor);
    }
}
