// Stand-in for the OMG-ID SDK, which no registry serves: the exception for an illegal parameter,
// with its error code.
package com.tencent.omgid.exception;

public class IllegalParamException extends RuntimeException {

    private final int errorCode;

    public IllegalParamException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
