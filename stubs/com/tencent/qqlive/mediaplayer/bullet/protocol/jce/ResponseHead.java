package com.tencent.qqlive.mediaplayer.bullet.protocol.jce;

import com.tencent.qqlive.mediaplayer.qq.taf.jce.JceStruct;

/**
 * Stand-in for part of the video SDK (bullet.protocol.jce.ResponseHead): the head of a bullet-comment protocol reply.
 */
public class ResponseHead extends JceStruct {
}
