/*
 * Wraps an OkHttp Cookie so it can go through Java serialization even though Cookie itself is not
 * Serializable. writeObject writes the cookie's fields one by one, and readObject reads them in
 * the same order and rebuilds a Cookie with Cookie.Builder. Both Cookie fields are transient.
 * After deserialization the rebuilt cookie lives in clientCookie, and getCookie returns it in
 * preference to the constructor's cookie.
 */
package com.lanlavo.libhttp.cookie.store;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableHttpCookie implements Serializable {

    /**
     * This is fixed so streams already written stay readable, and changing it makes stored cookies
     * fail to deserialize.
     */
    private static final long serialVersionUID = 6374381323722046732L;

    private final transient Cookie cookie;
    private transient Cookie clientCookie;

    public SerializableHttpCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    public Cookie getCookie() {
        // clientCookie is set only by readObject, so a freshly constructed wrapper returns the
        // constructor's cookie.
        Cookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

    // 自定义序列化
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        out.writeLong(cookie.expiresAt());
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
        out.writeBoolean(cookie.persistent());
    }

    // 自定义反序列化
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The reads must follow the exact order and types of writeObject.
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        Cookie.Builder builder = new Cookie.Builder();
        builder = builder.name(name);
        builder = builder.value(value);
        builder = builder.expiresAt(expiresAt);
        // hostOnly chooses hostOnlyDomain, which matches only that exact host, so the original
        // domain-matching rule is rebuilt.
        if (hostOnly) {
            builder = builder.hostOnlyDomain(domain);
        } else {
            builder = builder.domain(domain);
        }
        builder = builder.path(path);
        if (secure) {
            builder = builder.secure();
        }
        if (httpOnly) {
            builder = builder.httpOnly();
        }
        clientCookie = builder.build();
    }
}
