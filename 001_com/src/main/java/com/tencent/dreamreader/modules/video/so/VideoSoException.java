/*
 * Unchecked exception that wraps a cause, with an optional message.
 */
package com.tencent.dreamreader.modules.video.so;

public class VideoSoException extends RuntimeException {
    public VideoSoException(Throwable cause) {
        super(cause);
    }

    public VideoSoException(String message, Throwable cause) {
        super(message, cause);
    }
}
