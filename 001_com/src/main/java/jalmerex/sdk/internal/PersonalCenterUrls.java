/*
 * Builds the personal-center web URL for the current account or a given one. When a phone number
 * can be obtained, it is encrypted with TccCryptor, Base64-encoded and added as xtel, with the
 * channel as sdi_from. Otherwise, and on any exception, the logintype=2 fallback URL with only the
 * src and channel parameters is returned. Each outcome records a different value under stat
 * 399347. refreshIfStale separately decides whether to send a network check for a phone number
 * before running the given continuation.
 */
package jalmerex.sdk.internal;

import android.text.TextUtils;

import pelmelix.common.SharkContext;
import pelmelix.common.dual.tcc.TccCryptor;

public class PersonalCenterUrls {
    /**
     * Reverses encryptString: it Base64-decodes the input, decrypts it with the same key bytes and
     * builds the string in the platform default charset.
     */
    public static String decryptString(String encoded) {
        byte[] enc = Base64Codec.decode(encoded);
        return new String(TccCryptor.decrypt(enc, "TCC_KEY_PLACEHOLDER".getBytes()));
    }

    public static String buildPersonalCenterUrlForAccount(LoginAccount account, boolean isRegular) {
        try {
            ActionStats.report(399348);
            // The channel comes from the SDK settings, with the kc_channel app string as the
            // fallback when that is empty.
            String channel = SdkSettings.getInstance().getLuc();
            if (TextUtils.isEmpty(channel)) {
                channel = AppContext.getString("kc_channel");
            }
            String url;
            // isRegular only picks the src suffix: 76_1 for true, 76_1_u for false.
            if (isRegular) {
                url = "https://usercenter.example/activity/personal/index.html#/?logintype=1" + "&src=76_1";
            } else {
                url = "https://usercenter.example/activity/personal/index.html#/?logintype=1" + "&src=76_1_u";
            }
            if (account == null || !account.loggedIn) {
                ActionStats.getInstance().record(399347, "3");
                ActionStats.report(399350);
                return buildFallbackUrl(isRegular);
            } else {
                String phone = null;
                try {
                    // The decrypted encryptedPhone is only a default: a non-empty plain phone
                    // field replaces it, and a decryption failure just leaves it null.
                    byte[] ctBytes = CryptoUtils.toBytes(account.encryptedPhone);
                    byte[] plain = TccCryptor.decrypt(ctBytes, null);
                    phone = new String(plain);
                } catch (Throwable e) {
                    phone = null;
                }
                if (!TextUtils.isEmpty(account.phone)) {
                    phone = account.phone;
                }
                // No usable phone is treated like a logged-out account: stat value "3" and the
                // fallback URL.
                if (TextUtils.isEmpty(phone)) {
                    ActionStats.getInstance().record(399347, "3");
                    ActionStats.report(399350);
                    return buildFallbackUrl(isRegular);
                } else {
                    // On success the stat value is "2", and the phone appears in the URL only in
                    // encrypted form.
                    url = url + "&xtel=" + encryptString(phone);
                    if (!TextUtils.isEmpty(channel)) {
                        url = url + "&sdi_from=" + channel;
                    }
                    KcLog.d("uctool", "url:" + url);
                    ActionStats.getInstance().record(399347, "2");
                    return url;
                }
            }
        } catch (Throwable throwable) {
            // Any exception records "5", guarded so that a failing stat call cannot escape, and
            // returns the fallback.
            KcLog2.e("uctool", throwable);
            try {
                ActionStats.getInstance().record(399347, "5");
            } catch (Throwable t2) {
            }
            return buildFallbackUrl(isRegular);
        }
    }

    public static String buildPersonalCenterUrl(boolean isRegular) {
        return buildPersonalCenterUrlForAccount(ConfigStore.getInstance().getCurrentAccount(), isRegular);
    }

    /**
     * Runs afterRefresh directly unless all three hold: the phone has at least 11 characters, its
     * last retry lies at least the stale period back, and a Shark queue exists. Only then is
     * request 1157 sent, with afterRefresh handed to AccountCheckCallback. For example, with 600
     * stale seconds (600000 ms) and a retry 100000 ms ago, 100000 < 600000, so the continuation
     * runs at once.
     */
    public static void refreshIfStale(String phone, Runnable afterRefresh) {
        if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
            // A phone never retried has retry time 0, so the elapsed value equals the current
            // epoch time and exceeds any ordinary stale period.
            long retryTime = System.currentTimeMillis() - UcCacheStore.getInstance().getRetryTime(phone);
            long stale = ConfigStore.getInstance().getStaleSeconds() * 1000L;
            if (retryTime < stale) {
                if (afterRefresh != null) {
                    afterRefresh.run();
                }
                return;
            }
            if (!SharkContext.hasSharkQueuq()) {
                if (afterRefresh != null) {
                    afterRefresh.run();
                }
                return;
            }
            SharkRequest req = new SharkRequest();
            req.phone = phone;
            try {
                SharkCallback callback = new SharkCallback();
                AccountCheckCallback ac = new AccountCheckCallback(phone, afterRefresh);
                SharkContext.sendShark(1157, req, callback, 0, ac);
            } catch (Throwable throwable) {
                if (afterRefresh != null) {
                    afterRefresh.run();
                }
            }
        } else {
            if (afterRefresh != null) {
                afterRefresh.run();
            }
        }
    }

    /**
     * Encodes the string in the platform default charset, encrypts it with the fixed key bytes and
     * returns Base64 text that decryptString reverses.
     */
    public static String encryptString(String str) {
        byte[] plainBytes = str.getBytes();
        byte[] keyBytes = "TCC_KEY_PLACEHOLDER".getBytes();
        byte[] encrypted = TccCryptor.encrypt(plainBytes, keyBytes);
        return Base64Codec.encode(encrypted);
    }

    /**
     * The URL is set before the try, so an exception returns the base URL without src or channel.
     */
    public static String buildFallbackUrl(boolean isRegular) {
        String url = "https://usercenter.example/activity/personal/index.html#/?pkgid=18&logintype=2";
        try {
            if (isRegular) {
                url = "https://usercenter.example/activity/personal/index.html#/?pkgid=18&logintype=2" + "&src=76_1";
            } else {
                url = "https://usercenter.example/activity/personal/index.html#/?pkgid=18&logintype=2" + "&src=76_1_u";
            }
            String channel = SdkSettings.getInstance().getLuc();
            if (TextUtils.isEmpty(channel)) {
                channel = AppContext.getString("kc_channel");
            }
            if (!TextUtils.isEmpty(channel)) {
                url = url + "&sdi_from=" + channel;
            }
            return url;
        } catch (Throwable t) {
            t.printStackTrace();
            return url;
        }
    }
}
