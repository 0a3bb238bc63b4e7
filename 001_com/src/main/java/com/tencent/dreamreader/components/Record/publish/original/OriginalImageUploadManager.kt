/*
 * Uploads a record's local images that have no network address yet, then reports one overall
 * success or failure. startUpload emits the RecordDataModel and turns each image with an empty
 * netUrl into an upload Observable. It zips these uploads so the chain waits for all of them, then
 * emits the model and completes. Each upload writes its returned url into the image object itself.
 * Completion means true and any error means false; both paths delete the temp directory and fire
 * the callback once, so setCompletionCallback must be called before startUpload.
 */
package com.tencent.dreamreader.components.Record.publish.original

import com.tencent.storage.FilePaths
import com.tencent.dreamreader.components.Record.publish.OriginalImage
import com.tencent.dreamreader.components.Record.publish.RecordDataModel
import com.tencent.dreamreader.components.usercenter.controller.ImageUploadData
import com.tencent.dreamreader.components.usercenter.controller.ImageUploadNetData
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.news.utils.file.FileUtils
import rx.Observable
import rx.Subscriber
import java.io.File

class OriginalImageUploadManager(val recordDataModel: RecordDataModel) {
    private val TAG = "OriginalImageUploadManager"
    /**
     * Invoked at most once per setting, because onUploadFinished clears it right after calling it.
     */
    private var completionCallback: ((Boolean) -> Unit)? = null

    fun setCompletionCallback(completion : ((Boolean) -> Unit)?) {
        completionCallback = completion
    }

    fun startUpload() {
        // onNext is ignored; only the terminal event decides the result passed to the callback.
        val subscriber = object : Subscriber<RecordDataModel>() {
            override fun onError(e: Throwable?) {
                onUploadFinished(false)
            }

            override fun onCompleted() {
                onUploadFinished(true)
            }

            override fun onNext(t: RecordDataModel?) {
            }
        }

        Observable.create <RecordDataModel> {
            it?.onNext(recordDataModel)
            it?.onCompleted()
        }.map {
            // 只上传还没有网络地址的图片
            val list = ArrayList<Observable<OriginalImage>>()
            // Each image object from the model's list is handed to its upload unchanged, so the
            // upload's netUrl write lands in this list. Example: 5 images, 2 with an empty netUrl,
            // logs total size 5 and need upload size 2.
            it?.imageList?.forEach { image ->
                if (image.netUrl.isEmpty()) {
                    list.add(createImageUpload(image))
                }
            }
            LogUploader.logDebug(TAG, "image total size:${it.imageList.size} , need upload size:${list.size}")
            list
        }.flatMap {
            // With no pending uploads, zip completes without emitting, so the callback still
            // receives true.
            createBatchUpload(it)
        }.subscribe(subscriber)
    }

    private fun onUploadFinished(isSuccess : Boolean) {
        LogUploader.logDebug(TAG, "上传图片是否成功:$isSuccess")
        // Runs on success and on failure alike, removing the temp directory recursively.
        FileUtils.deleteFile(File(getTempDir()), true)
        completionCallback?.let {
            it(isSuccess)
        }
        completionCallback = null
    }

    private fun createBatchUpload(images : List<Observable<OriginalImage>>) : Observable<RecordDataModel> {
        // A single failed upload makes the whole zip fail, and that error reaches the subscriber's
        // onError.
        return Observable.zip(
                images
        ) { array ->
            // Only entries that cast to OriginalImage and are not already held are added back.
            array.fold(recordDataModel.imageList, { list, img -> 
                val tempImage = img as? OriginalImage
                tempImage?.let {
                    if (!list.contains(tempImage)) {
                        list.add(tempImage)
                    }
                }
                list
            })

            // array holds one result per zipped upload, so this count matches the number of images
            // that needed uploading.
            LogUploader.logDebug(TAG, "upload success size:${array.size}")
            recordDataModel
        }.flatMap {
            Observable.create(object : Observable.OnSubscribe<RecordDataModel> {
                override fun call(subscriber: Subscriber<in RecordDataModel>?) {
                    subscriber?.onNext(recordDataModel)
                    subscriber?.onCompleted()
                }
            })
        }
    }

    private fun createImageUpload(image : OriginalImage) : Observable<OriginalImage> {
        return Observable.create(ImageUploadOnSubscribe(image))
    }

    private inner class ImageUploadOnSubscribe(private val image : OriginalImage) : Observable.OnSubscribe<OriginalImage> {
        override fun call(subscriber: Subscriber<in OriginalImage>) {
            // A missing local file fails at once, without sending any request.
            if (FileUtils.isFileExist(image.localPath)) {
                val request = RequestFactory.upload("v1/image/upload")
                        .setResponseClass(ImageUploadNetData::class.java)
                        .addFile("upload_file", File(image.localPath))
                        .setNoCache(true)
                request.callback() {
                    setOnSuccess { data ->
                        if (!subscriber.isUnsubscribed && data != null) {
                            // A non-zero errno or a payload that is not ImageUploadData counts as
                            // a failure, even though the request itself came back.
                            if (data.errno != 0 || data.data !is ImageUploadData) {
                                LogUploader.logError(TAG, "上传图片失败，错误码：${data.errno}，错误消息：${data.errmsg}")
                                emitFailure(subscriber)
                            } else {
                                // data.data is smart-cast by the check above; writing into the
                                // shared image object gives the model its url.
                                image.netUrl = data.data.url
                                subscriber.onNext(image)
                                subscriber.onCompleted()
                            }
                        } else {
                            // Covers a null response and an unsubscribed subscriber; emitFailure
                            // itself skips the unsubscribed case.
                            emitFailure(subscriber)
                        }
                    }
                    setOnFailure {
                        emitFailure(subscriber)
                    }
                }.execute()
            } else {
                emitFailure(subscriber)
            }
        }
    }

    /**
     * Reports only while someone is still subscribed; the exception carries no message.
     */
    private fun emitFailure(subscriber: Subscriber<in OriginalImage>) {
        if (!subscriber.isUnsubscribed) {
            subscriber.onError(Exception())
            subscriber.onCompleted()
        }
    }

    companion object {
        /**
         * Shared by all instances; onUploadFinished deletes this directory after every upload run.
         */
        private val tempDir = FilePaths.ROOT_DIR + "temp"

        fun getTempDir() : String {
            return tempDir
        }
    }
}
