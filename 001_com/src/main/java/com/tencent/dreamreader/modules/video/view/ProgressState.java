/*
 * Plain holder pairing a text message with a numeric code.
 */
package com.tencent.dreamreader.modules.video.view;

public class ProgressState {

    public String text;

    public int code;
}
