/*
 * Keeps HTTP cookies in memory, grouped by domain and then by name, and saves them to a private
 * SharedPreferences file as hex strings of serialized SerializableCookie objects. The constructor
 * reloads the unexpired cookies from that file. add and addCookie store new cookies, get returns
 * the cookies that match a URI, and persistentCookies writes the current set back. Each cookie
 * keeps its expiry as an absolute Date, and get, clearExpired and persistentCookies drop expired
 * cookies when they come across them. Nothing is written to disk until persistentCookies, clear or
 * removeAll is called.
 */
package com.tencent.ads.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.ads.utility.AdIO;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PersistentCookieStore implements CookieStore {

    private final SharedPreferences cookiePrefs;
    /**
     * Maps each domain to a map from cookie name to a CompatibleCookie, which holds the cookie
     * with its expiry. Path is not part of the key, so two cookies with the same domain and name
     * but different paths replace each other.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, CompatibleCookie>> cookieMap;

    public PersistentCookieStore() {
        cookieMap = new ConcurrentHashMap<String, ConcurrentHashMap<String, CompatibleCookie>>();

        // Utils.CONTEXT must already be available when an instance is built, because the prefs
        // file is opened and read right here.
        cookiePrefs = Utils.CONTEXT.getSharedPreferences("ad.CookiePrefsFile", Context.MODE_PRIVATE);

        final Map<String, ?> prefsMap = cookiePrefs.getAll();
        if (prefsMap == null) {
            return;
        }
        // Preference keys are ignored here. The domain and name for the map come from the decoded
        // cookie, so a later entry with the same domain and name replaces an earlier one.
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            Object obj = entry.getValue();
            if (obj != null && obj instanceof String) {
                // decodeSerCookie returns null for a value that isn't valid hex or valid
                // serialized data, and such entries are skipped.
                SerializableCookie serCookie = decodeSerCookie((String) obj);
                if (serCookie != null) {
                    HttpCookie httpCookie = serCookie.getCookie();
                    Date expiredDate = serCookie.getExpiryDate();
                    // A positive result means the expiry is still in the future. A cookie that
                    // expires exactly now counts as expired, which matches the other expiry checks
                    // in this class.
                    int cmpResult = expiredDate.compareTo(new Date());

                    // 跳过过期的Cookie
                    if (httpCookie != null && cmpResult > 0) {
                        if (httpCookie != null) {
                            String domain = httpCookie.getDomain();
                            // A stored cookie with no domain can't be keyed, so it stays out of
                            // memory. Its pref entry disappears at the next persistentCookies or
                            // clear.
                            if (domain == null) {
                                continue;
                            }
                            ConcurrentHashMap<String, CompatibleCookie> concurrent = cookieMap.get(domain);
                            if (concurrent == null) {
                                concurrent = new ConcurrentHashMap<String, CompatibleCookie>();
                                cookieMap.put(domain, concurrent);
                            }
                            concurrent.put(httpCookie.getName(), new CompatibleCookie(httpCookie, expiredDate));
                        }
                    }
                }
            }
        }
    }

    /**
     * 增加Cookie到缓存中
     */
    public void addCookie(HttpCookie httpCookie) {
        if (httpCookie != null && cookieMap != null) {
            String domain = httpCookie.getDomain();
            // The domain map is created before the expiry check, so an expired cookie can still
            // leave an empty domain entry behind.
            ConcurrentHashMap<String, CompatibleCookie> concurrent = cookieMap.get(domain);
            if (concurrent == null) {
                concurrent = new ConcurrentHashMap<String, CompatibleCookie>();
                cookieMap.put(domain, concurrent);
            }
            if (!httpCookie.hasExpired()) {
                Date expriedDate = null;
                // A maxAge of -1 marks a session cookie, which is kept with a fixed expiry of
                // Integer.MAX_VALUE seconds after the epoch, i.e. 2,147,483,647,000 ms. The 1000L
                // keeps that product in long arithmetic. Otherwise the expiry is now plus maxAge
                // seconds; for example, maxAge 3600 gives now + 3,600,000 ms.
                if (httpCookie.getMaxAge() == -1) {
                    expriedDate = new Date(Integer.MAX_VALUE * 1000L);
                } else {
                    expriedDate = new Date(System.currentTimeMillis() + httpCookie.getMaxAge() * 1000L);
                }

                // A cookie with the same name in the same domain replaces the earlier one,
                // whatever its path.
                CompatibleCookie cookie = new CompatibleCookie(httpCookie, expriedDate);
                concurrent.put(httpCookie.getName(), cookie);
            } else {
                // 过期了就删除Cookie
                concurrent.remove(httpCookie.getName());
            }
        }
    }

    /**
     * Empties both the prefs file and memory; removeAll depends on this.
     */
    public void clear() {
        if (cookiePrefs != null) {
            SharedPreferences.Editor editor = cookiePrefs.edit();
            editor.clear();
            Utils.commitSp(editor);
        }
        if (cookieMap != null) {
            cookieMap.clear();
        }
    }

    /**
     * Checks each cookie against the current time and removes those at or past their expiry,
     * returning true if at least one was removed. ConcurrentHashMap iterators are weakly
     * consistent, so removing entries during the loop doesn't throw.
     */
    public boolean clearExpired(Date date) {
        if (cookieMap == null) {
            return false;
        }
        boolean clearedAny = false;
        for (String tmpDomain : cookieMap.keySet()) {
            Set<Map.Entry<String, CompatibleCookie>> entrySet = cookieMap.get(tmpDomain).entrySet();
            for (Map.Entry<String, CompatibleCookie> entry : entrySet) {
                if (entry == null) {
                    continue;
                }
                String name = entry.getKey();
                CompatibleCookie cookie = entry.getValue();
                if (cookie == null) {
                    continue;
                }
                Date expiredTime = cookie.getExpiredTime();
                if (expiredTime.compareTo(new Date()) <= 0) {
                    cookieMap.get(tmpDomain).remove(name);
                    clearedAny = true;
                }
            }
        }
        return clearedAny;
    }

    /**
     * Runs Java serialization, which calls SerializableCookie's own writeObject, and turns the
     * bytes into an upper-case hex string that can be stored as a pref value. Any exception gives
     * null.
     */
    protected String encodeCookie(SerializableCookie cookie) {
        if (cookie == null) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
        } catch (Exception e) {
            return null;
        }

        String encodedCookie = byteArrayToHexString(os.toByteArray());
        AdIO.close(os);
        return encodedCookie;
    }

    /**
     * Reverses encodeCookie: hex to bytes, then readObject. A malformed string, a class mismatch
     * or a wrong type all end in the catch, and the method returns null.
     */
    protected SerializableCookie decodeSerCookie(String cookieStr) {
        SerializableCookie cookie = null;
        ByteArrayInputStream is = null;
        ObjectInputStream objectInputStream = null;
        try {
            byte[] bytes = hexStringToByteArray(cookieStr);
            is = new ByteArrayInputStream(bytes);
            objectInputStream = new ObjectInputStream(is);
            cookie = (SerializableCookie) objectInputStream.readObject();
        } catch (Exception e) {
            SLog.d("PersistentCookieStore", "decodeCookie failed");
        } finally {
            AdIO.close(is);
            AdIO.close(objectInputStream);
        }
        return cookie;
    }

    /**
     * Writes two hex digits per byte: byte 10 gives "0A" and byte -1 gives "FF". The & 0xff stops
     * a negative byte from becoming an eight-digit hex int, and the padding '0' keeps values below
     * 16 at two digits.
     */
    protected String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte element : bytes) {
            int v = element & 0xff;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Reads two characters at a time, high nibble first, so "0AFF" gives {0x0A, (byte) 0xFF}. An
     * odd length throws an index exception, which decodeSerCookie catches.
     */
    protected byte[] hexStringToByteArray(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    // A domain matches the host itself and, at a dot, the hosts below it.
    private static boolean domainMatches(String host, String domain) {
        // For host "a.example.com" and domain "example.com", the character before the suffix is
        // '.', so the two match. For host "badexample.com" that character is 'd', so they don't. A
        // domain with a leading dot matches any host that ends with it, but not the bare name
        // without the dot.
        return host.endsWith(domain) && (host.length() == domain.length() || domain.startsWith(".")
                || host.charAt(host.length() - domain.length() - 1) == '.');
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        if (uri != null && cookie != null) {
            String host = uri.getHost();
            // With no host there is nothing to match the cookie against or bind it to, so the
            // cookie is dropped.
            if (TextUtils.isEmpty(host)) {
                return;
            }
            String domain = cookie.getDomain();
            // A cookie whose domain does not match the request host is rejected. A cookie with
            // no domain is bound to the host itself.
            if (!TextUtils.isEmpty(domain) && !domainMatches(host, domain)) {
                return;
            }
            if (TextUtils.isEmpty(domain)) {
                // This changes the caller's own HttpCookie object, and addCookie then files it
                // under the host.
                cookie.setDomain(host);
            }
            addCookie(cookie);
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public List<HttpCookie> get(URI uri) {
        final List<HttpCookie> result = new ArrayList<HttpCookie>();

        if (null == uri) {
            return result;
        }

        // Any Throwable here, including one from AdCookie, ends the scan and returns whatever has
        // been collected so far.
        try {
            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                return result;
            }

            final String url = uri.toString();
            // Login cookies for the full URL string come first in the result. Stored cookies
            // follow, and the two sources are joined as they are.
            final List<HttpCookie> loginCookies = AdCookie.getInstance().getLoginCookie(url);
            if (loginCookies != null) {
                result.addAll(loginCookies);
            }

            // Every domain that matches the host contributes its unexpired cookies, so one request
            // can collect cookies from several domain maps.
            for (String tmpDomain : cookieMap.keySet()) {
                if (host != null && domainMatches(host, tmpDomain)) {
                    Set<Map.Entry<String, CompatibleCookie>> entrySet = cookieMap.get(tmpDomain).entrySet();
                    for (Map.Entry<String, CompatibleCookie> entry : entrySet) {
                        if (entry == null) {
                            continue;
                        }
                        CompatibleCookie cookie = entry.getValue();
                        if (cookie == null) {
                            continue;
                        }

                        HttpCookie httpCookie = cookie.getCookie();
                        if (httpCookie == null) {
                            continue;
                        }

                        String name = entry.getKey();
                        Date expiredTime = cookie.getExpiredTime();
                        if (expiredTime.compareTo(new Date()) <= 0) {
                            // 过期了则忽略，并删除之
                            cookieMap.get(tmpDomain).remove(name);
                            continue;
                        }
                        result.add(httpCookie);
                    }
                }
            }

            return result;
        } catch (Throwable e) {
        }
        return result;
    }

    @Override
    public List<HttpCookie> getCookies() {
        return null;
    }

    @Override
    public List<URI> getURIs() {
        return null;
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        if (cookieMap == null || uri == null || cookie == null) {
            return false;
        }

        String host = uri.getHost();
        boolean removedAny = false;
        // Removes the cookie's name from every domain that matches the host. The result is
        // true if any domain matched, even when no such cookie was present.
        for (String tmpDomain : cookieMap.keySet()) {
            if (domainMatches(host, tmpDomain)) {
                if (cookieMap.get(tmpDomain) == null) {
                    continue;
                }
                cookieMap.get(tmpDomain).remove(cookie.getName());
                removedAny = true;
            }
        }
        return removedAny;
    }

    @Override
    public boolean removeAll() {
        // The result is worked out before clear() empties everything. It is true only if some
        // domain still held at least one cookie, so a store with only empty domain maps reports
        // false.
        boolean removedAny = false;
        if (cookieMap != null) {
            for (ConcurrentHashMap<String, CompatibleCookie> concurrent : cookieMap.values()) {
                if (concurrent != null && !concurrent.isEmpty()) {
                    removedAny = true;
                }
            }
        }
        clear();
        return removedAny;
    }

    /**
     * Writes each unexpired in-memory cookie to prefs and drops expired ones from memory along the
     * way.
     */
    public void persistentCookies() {
        if (cookiePrefs == null) {
            return;
        }

        SharedPreferences.Editor prefsWriter = cookiePrefs.edit();
        if (cookieMap != null) {
            for (String tmpDomain : cookieMap.keySet()) {
                Set<Map.Entry<String, CompatibleCookie>> entrySet = cookieMap.get(tmpDomain).entrySet();
                for (Map.Entry<String, CompatibleCookie> entry : entrySet) {
                    if (entry == null) {
                        continue;
                    }
                    String name = entry.getKey();
                    CompatibleCookie cookie = entry.getValue();
                    if (cookie == null) {
                        continue;
                    }
                    HttpCookie httpCookie = cookie.getCookie();
                    if (httpCookie == null) {
                        continue;
                    }
                    Date expiredTime = cookie.getExpiredTime();
                    if (expiredTime.compareTo(new Date()) <= 0) {
                        // 过期了则忽略，并删除之
                        cookieMap.get(tmpDomain).remove(name);
                        continue;
                    }
                    // 未过期则保存
                    prefsWriter.putString(tmpDomain + name, encodeCookie(new SerializableCookie(httpCookie,
                            expiredTime)));
                }
            }
        }

        // When an editor is committed, SharedPreferences applies clear() before any puts, whatever
        // the call order. The file therefore ends up with exactly the cookies put above, and old
        // entries are gone.
        prefsWriter.clear();
        Utils.commitSp(prefsWriter);
    }

}
