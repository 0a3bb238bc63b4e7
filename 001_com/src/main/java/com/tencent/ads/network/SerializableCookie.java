/*
 * Wraps an HttpCookie and its absolute expiry so that both can pass through Java serialization,
 * which PersistentCookieStore uses to store cookies as strings. HttpCookie itself isn't
 * Serializable, so this class writes the cookie's fields by hand and builds a new HttpCookie when
 * reading them back.
 */
package com.tencent.ads.network;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;
import java.util.Date;

public class SerializableCookie implements Serializable {

    /**
     * Stored strings only decode while this value stays the same. If it changes, cookies saved
     * earlier fail to read and are dropped.
     */
    private static final long serialVersionUID = 6374381828722046732L;

    private final transient HttpCookie cookie;
    /**
     * Only readObject sets this. The final cookie field is transient, so it is null after
     * deserialization, which is why getCookie prefers this field.
     */
    private transient HttpCookie clientCookie;
    private Date expiryDate;

    public SerializableCookie(HttpCookie cookie, Date expiriedTime) {
        this.cookie = cookie;
        this.expiryDate = expiriedTime;
    }

    public HttpCookie getCookie() {
        HttpCookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

    /**
     * Only name, value, comment, domain, path, version and secure are written, so max-age,
     * HttpOnly and port data are lost. readObject must read the fields in exactly this order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getDomain());
        out.writeObject(cookie.getPath());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.getSecure());
        out.writeObject(expiryDate); // 写入过期时间
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        clientCookie = new HttpCookie(name, value);
        clientCookie.setComment((String) in.readObject());
        clientCookie.setDomain((String) in.readObject());
        clientCookie.setPath((String) in.readObject());
        clientCookie.setVersion(in.readInt());
        clientCookie.setSecure(in.readBoolean());
        expiryDate = (Date) in.readObject(); // 读取过期时间
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

}
