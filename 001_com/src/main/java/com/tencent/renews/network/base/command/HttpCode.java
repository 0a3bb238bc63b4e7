/*
 * Outcome codes for a request, each carrying a fixed integer from 1 to 17 in declaration order.
 */
package com.tencent.renews.network.base.command;

public enum HttpCode {
    STATUS_OK(1),
    ERROR_NO_CONNECT(2), // 没连接，
    ERROR_NO_REGISTER(3), // 没验证通过
    ERROR_NET_ACCESS(4), // 网络异常
    ERROR_NET_TIMEOUT(5), // 网络超时
    USER_CANCELLED(6), //  用户取消
    SYSTEM_CANCELLED(7), //  系统取消
    ERROR_SERVICE_ACCESS(8), // 服务器返回异常
    ERROR_UNKNOWN_HOST(9), // 未知主机
    ERROR_NOT_FOUND(10), // 404
    ERROR_RESOLVE_ERROR(11), // 返回值无法解析
    ERROR_SELECTOR_ERROR(12),
    ERROR_UNKNOWN_ERROR(13), //未知错误
    ERROR_RESPONSE_ERROR(14), //返回异常
    ERROR_NET_PROTOCOL(15), // 网络协议错误
    ERROR_ILLEGAL_URL(16), // 非法地址
    ERROR_SOCKET_ERROR(17); // socket连接异常

    /**
     * Held apart from ordinal(), which starts at 0, so STATUS_OK reports 1 and each later constant
     * reports its ordinal plus one.
     */
    private final int nativeInt;

    HttpCode(int nativeInt) {
        this.nativeInt = nativeInt;
    }

    public int getNativeInt() {
        return this.nativeInt;
    }
}
