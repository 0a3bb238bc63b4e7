/*
 * Fetches fresh VoiceInfo records from the server's v1/voice/mget endpoint, either for a batch of
 * voice ids or for one id, and reports the outcome through a single UpdateCallback. The ids are
 * added to requestIds and resultIds, and sendRequest marks the task busy. The success or failure
 * handler clears the busy flag and drops the callback, so a caller is told about the first server
 * result only. The id strings are only ever appended to, so reset must run before a task is
 * reused.
 */
package com.tencent.dreamreader.player.update

import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.player.update.entity.AudioDataList
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.renews.network.base.command.RequestCommand

class AudioInfoFetchTask {

    /**
     * 当前的音频信息请求
     */
    private var request: RequestCommand<AudioDataList>? = null

    private var callback: UpdateCallback? = null

    /**
     * True from sendRequest until the request's success or failure handler runs; the pool hands
     * out a task only while this is false.
     */
    private var isBusy = false

    /**
     * Comma-terminated voice ids sent as voice_ids and passed back as the ids argument of every
     * server result.
     */
    private var requestIds = ""

    /**
     * Holds the same ids as requestIds for batch updates (addVoiceInfo leaves it alone); the pool
     * compares it with new batches to skip duplicate requests.
     */
    private var resultIds = ""

    interface UpdateCallback {
        fun onResult(ids: String, voiceInfoList: ArrayList<VoiceInfo>?, success: Boolean, finished: Boolean, msg: String)
    }

    fun setCallback(callback: UpdateCallback?) {
        this.callback = callback
    }

    fun getResultIds(): String {
        return resultIds
    }

    fun isIdle() = !isBusy

    fun cancelRequest() {
        request?.cancel()
        request = null
    }

    /**
     * Each non-null item adds its id and a comma, so ids 7 and 9 give "7,9,". An empty or all-null
     * list leaves the strings blank: no request is sent, and the callback gets success with no
     * list.
     */
    fun updateAudioInfoList(audioInfoList: List<VoiceInfo>?) {
        if(audioInfoList == null) {
            callback?.onResult(requestIds, null, false, true, "Audio Info is null")
            return
        }

        for (tempVoiceInfo in audioInfoList) {
            if (tempVoiceInfo != null) {
                resultIds += tempVoiceInfo.voice_id + ","
                requestIds += tempVoiceInfo.voice_id + ","
            }
        }

        if (requestIds.isNotBlank()) {
            cancelRequest()
            request = sendRequest("")
            LogUploader.logInfo("GlobalPlayManager", "go to server check audio info")
        } else {
            LogUploader.logInfo("GlobalPlayManager", "no one need to update")
            callback?.onResult(resultIds, null, true, false, "no one need to update.")
        }
    }

    /**
     * Adds the id without a trailing comma and sends it with the given expire_type; unlike the
     * batch path, it neither cancels an earlier request nor stores the returned command.
     */
    fun addVoiceInfo(audioInfo: VoiceInfo?, expire_type: String) {
        if(audioInfo == null) {
            callback?.onResult("", null, false, true, "Audio Info is null")
            return
        }

        requestIds += audioInfo.voice_id
        sendRequest(expire_type)
    }

    fun reset() {
        callback = null
        requestIds = ""
        resultIds = ""
        isBusy = false
    }

    /**
     * The voice_ids parameter is read from requestIds when the request is built. A data map gives
     * its values with finished false; a null response or null data gives finished true; a failure
     * gives success false with finished true.
     */
    private fun sendRequest(expire_type: String): RequestCommand<AudioDataList> {
        isBusy = true

        val requestCommand = RequestFactory.get<AudioDataList>("v1/voice/mget")
            .responseType(AudioDataList::class.java)
            .param("voice_ids", requestIds)
            .withLogin(true)
            .param("expire_type", expire_type)
            .callback {
                setOnSuccess {
                    it?.let {
                        it.data?.let {
                            callback?.onResult(requestIds, ArrayList(it.values), true, false, "update audio info success")
                        } ?: kotlin.run {
                            callback?.onResult(requestIds, null, true, true, "updated, but server return null")
                        }
                    } ?: kotlin.run {
                        callback?.onResult(requestIds, null, true, true, "updated, but server return null")
                    }

                    // Clearing isBusy lets obtainTask hand this task out again, and dropping the
                    // callback keeps this caller from hearing about the task's later uses.
                    isBusy = false
                    callback = null
                }

                setOnFailure {
                    callback?.onResult(requestIds, null, false, true, "Error: task canceled")
                    isBusy = false
                    callback = null
                }
            }.submit()

        return requestCommand
    }
}
