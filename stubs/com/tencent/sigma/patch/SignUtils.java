package com.tencent.sigma.patch;

import org.apache.commons.codec.digest.DigestUtils;

import java.util.UUID;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): the request signature, an MD5 over the signed values.
 */
class SignUtils {

    static String getRandomId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String sign(String query, String appVersion, String deviceId, String randomId) {
        return DigestUtils.md5Hex(query + appVersion + deviceId + randomId);
    }
}
