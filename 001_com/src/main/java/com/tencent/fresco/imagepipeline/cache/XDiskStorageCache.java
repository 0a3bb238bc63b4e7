/*
 * Extends the disk storage cache with a second write path for temporary data. A normal insert
 * writes into a temporary resource, commits it to the final entry, then deletes the temporary
 * resource. A tmp insert first queues an eviction pass on the supplied executor. It then writes
 * straight into the temp/conf resource the storage provides and only adds its size to the cache
 * stats. Every eviction by size first removes all continue-temp and conf entries, and calls the
 * parent's eviction only if the cache is still over the target.
 */
package com.tencent.fresco.imagepipeline.cache;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheErrorLogger;
import com.facebook.cache.common.CacheEventListener;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.WriterCallback;
import com.facebook.cache.disk.DiskStorage;
import com.facebook.cache.disk.DiskStorageCache;
import com.tencent.fresco.cache.disk.DiskStorageSupplier;
import com.facebook.cache.disk.EntryEvictionComparatorSupplier;
import com.facebook.common.disk.DiskTrimmableRegistry;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class XDiskStorageCache extends DiskStorageCache {
    private static final String UPDATE_RUNNABLE = "XDiskCacheRunnable";
    private Executor mExecutor;

    private static final long FILECACHE_OVERTIME=TimeUnit.HOURS.toMillis(48);

    /**
     * One runnable instance is shared by every submission, so the isRunning flag and the monitor
     * on this are shared too. A run that finds the flag set returns at once without evicting. An
     * IOException from eviction is printed and dropped.
     */
    private Runnable mUpdateCacheRunnable=new Runnable() {
        private AtomicBoolean isRunning=new AtomicBoolean(false);
        @Override
        public void run() {
            try {
                if(!isRunning.get()){
                    isRunning.set(true);
                    try {
                        synchronized (this){
                            maybeEvictFilesInCacheDir();
                        }
                    } finally {
                        isRunning.set(false);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    public XDiskStorageCache(DiskStorageSupplier diskStorageSupplier, EntryEvictionComparatorSupplier evictionComparatorSupplier, Params params, CacheEventListener cacheEventListener, CacheErrorLogger errorLogger, DiskTrimmableRegistry diskTrimmableRegistry, Executor executor) {
        super(diskStorageSupplier, evictionComparatorSupplier, params, cacheEventListener, errorLogger, diskTrimmableRegistry);
        // The executor may be null, in which case tmp inserts never trigger the background
        // eviction pass.
        mExecutor=executor;
    }

    /**
     * For tmp inserts commitResource returns null, so this method returns null on that path. Any
     * IOException is reported to the event listener and then rethrown.
     */
    @Override
    public BinaryResource insert(
            CacheKey key,
            WriterCallback callback,
            boolean isTmp) throws IOException {
        mCacheEventListener.onWriteAttempt();
        final String resourceId = getResourceId(key);
        try {
            FileBinaryResource fileBinaryResource;
            if(!isTmp) {
                fileBinaryResource = createTemporaryResource(resourceId, key);
            }else{
                // The eviction pass is queued before the write, so it may run while this insert is
                // still writing.
                startUpdateRunnable();
                fileBinaryResource=mStorageSupplier.get().getTmpAndConf(resourceId,key);
            }
            try {
                mStorageSupplier.get()
                        .updateResource(resourceId, fileBinaryResource, callback, key,isTmp);
                BinaryResource commitedResource =
                        commitResource(resourceId, key, fileBinaryResource,isTmp);
                return commitedResource;
            } finally {
                // On the tmp path the resource from storage is the stored data itself, so only the
                // non-tmp temporary file is deleted.
                if (!isTmp) {
                    deleteTemporaryResource(fileBinaryResource);
                }
            }
        } catch (IOException e) {
            mCacheEventListener.onWriteException();
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Runs under mLock, so stats updates and commits do not interleave with other inserts. A tmp
     * write commits nothing and adds tempSize bytes and one entry to the stats. A later tmp insert
     * for the same key adds another entry. For example, two tmp writes of 4096 bytes each raise
     * the count by 2 and the size by 8192.
     */
    protected FileBinaryResource commitResource(
            String id,
            CacheKey key,
            FileBinaryResource temporary,
            boolean isTmp) throws IOException {
        FileBinaryResource lennon;
        synchronized (mLock) {
            //只更新统计
            if(isTmp) {
                final long size = temporary.tempSize();
                mCacheStats.increment(size, 1);
                return null;
            }
            // The resource is committed atomically, so no other thread can insert an item at
            // the same time. The resource being committed still exists so we update the atomic
            // accordingly.
            lennon = mStorageSupplier.get().commit(id, temporary, key);
            final long size = lennon.size();
            mCacheStats.increment(size, 1);
        }
        return lennon;
    }

    protected void startUpdateRunnable(){
        if(mExecutor != null){
            mExecutor.execute(mUpdateCacheRunnable);
        }
    }

    /**
     * The resource id is derived and looked up under mLock. An IOException from storage is printed
     * and turns into null.
     */
    @Override
    public BinaryResource getTempAndConf(CacheKey key) {
        try {
            synchronized (mLock) {
                final String resourceId = getResourceId(key);
                return mStorageSupplier.get().getTmpAndConf(resourceId, key);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return null;
        }
    }

    /**
     * Temp and conf files are cleared on every call, even when the cache is already under the
     * target. Example: with a 100 MB target, 120 MB recorded and 30 MB of temp/conf files, the
     * removal brings stats to 90 MB and the parent's eviction is skipped.
     */
    @Override
    protected void evictAboveSize(long desiredSize,CacheEventListener.EvictionReason reason) throws IOException {
        removeAllTempAndConfFile();
        if(mCacheStats.getSize() <= desiredSize){
            return;
        }
        super.evictAboveSize(desiredSize, reason);
    }

    /**
     * Every entry that is a continue-temp or conf file is removed, whatever its position in the
     * sorted list. Only removals that report a positive size are counted. Stats are reduced once,
     * after the loop. An IOException is logged to the error logger, rethrown, and then caught and
     * printed below, so the caller never sees it.
     */
    private void removeAllTempAndConfFile(){
        try {
            final DiskStorage storage = mStorageSupplier.get();
            long deletedSize=0;
            long deletedCount=0;
            try {
                Collection<DiskStorage.Entry> entries = storage.getEntries();
                final Collection<DiskStorage.Entry> sortedList = getSortedEntries(entries);
                for (DiskStorage.Entry entry:sortedList){
                    if(entry.isContinueTemp()||entry.isConf()){
                        final long deletedFileSize = storage.remove(entry);
                        if (deletedFileSize > 0) {
                            deletedCount++;
                            deletedSize += deletedFileSize;
                        }
                    }
                }
                // Both values are negated to subtract, e.g. three files totalling 6000 bytes give
                // increment(-6000, -3).
                mCacheStats.increment(-deletedSize, -deletedCount);
            } catch (IOException ioe) {
                mCacheErrorLogger.logError(
                        CacheErrorLogger.CacheErrorCategory.EVICTION,
                        TAG,
                        "evictAboveSize: " + ioe.getMessage(),
                        ioe);
                throw ioe;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void evictOvertimeFiles(CacheEventListener.EvictionReason evictionReason){
        try {
            final DiskStorage storage = mStorageSupplier.get();
            Collection<DiskStorage.Entry> entries = storage.getEntries();
            final Collection<DiskStorage.Entry> sortedList = getSortedEntries(entries);
            long deletedSize=0;
            int deletedCount=0;
            for (DiskStorage.Entry entry:sortedList){
                //过期的就删除
                final long now = mClock.now();
                final long timeOffset= now - entry.getTimestamp();
                if(timeOffset<FILECACHE_OVERTIME) {
                    break;
                }
                final long deletedFileSize = storage.remove(entry);
                if (deletedFileSize > 0) {
                    deletedCount++;
                    deletedSize += deletedFileSize;
                }
            }
            mCacheStats.increment(-deletedSize, -deletedCount);
            entries = storage.getEntries();
            storage.purgeUnexpectedResources();
            reportEviction(evictionReason, deletedCount, deletedSize);

        } catch (Exception ioe) {
            //删除异常的时候不要管
            ioe.printStackTrace();
        }
    }
}
