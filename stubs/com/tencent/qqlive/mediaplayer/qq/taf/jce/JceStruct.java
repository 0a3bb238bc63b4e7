package com.tencent.qqlive.mediaplayer.qq.taf.jce;

import java.io.Serializable;

/**
 * Stand-in for part of the video SDK (JceStruct): the base of the structures its JCE protocol carries.
 */
public abstract class JceStruct implements Serializable {
}
