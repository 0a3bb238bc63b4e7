/*
 * Event carrying one download task's progress as percent text, posted on the default RxBus so
 * subscribers can match it by task id.
 */
package com.tencent.dreamreader.components.VersionUpdate.event

import com.tencent.dreamreader.modules.filedownload.util.DownloadFileHelper
import com.tencent.news.event.bus.RxBus

class DownloadProgress(val taskId:Int, val progressText:String) {

    companion object {
        /**
         * Text is the helper's percent value followed by a percent sign.
         */
        fun post(taskId:Int, current:Long, total:Long) {
            RxBus.getDefault().post(DownloadProgress(taskId,
                    DownloadFileHelper.calcProgressPercent(current,total).toString() + "%"))
        }
    }
}
