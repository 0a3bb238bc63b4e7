/*
 * Single-method callback that hands a JceRequest back with its code, retry count, request struct,
 * response head and response struct.
 */
package com.tencent.qqlive.mediaplayer.bullet.protocol;

import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.ResponseHead;
import com.tencent.qqlive.mediaplayer.qq.taf.jce.JceStruct;

public interface ResponseCallback {
    void onResponse(JceRequest request, int code, int retryCount,
                    JceStruct requestPackage, ResponseHead responseHead,
                    JceStruct responsePackage);
}
