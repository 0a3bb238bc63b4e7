/*
 * Single-method callback passing a return code, bHasNext, and the request and response structs.
 */
package com.tencent.qqlive.mediaplayer.bullet.protocol;

import com.tencent.qqlive.mediaplayer.qq.taf.jce.JceStruct;

public interface ResultCallback {
    void onResult(int retCode, int bHasNext, JceStruct requestParam, JceStruct responseResult);
}
