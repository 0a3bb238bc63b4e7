package com.tencent.sigma.patch;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): the request signature, an MD5 over the signed values.
 */
class SignUtils {

    static String getRandomId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String sign(String query, String appVersion, String deviceId, String randomId) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((query + appVersion + deviceId + randomId).getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
