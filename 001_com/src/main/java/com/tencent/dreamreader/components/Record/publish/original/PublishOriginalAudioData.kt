/*
 * Holds the boolean res carried in the publish-audio response's data field.
 */
package com.tencent.dreamreader.components.Record.publish.original

import java.io.Serializable

class PublishOriginalAudioData(var res : Boolean) : Serializable{

    //对应 data 字段
}
