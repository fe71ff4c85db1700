package com.my.androidlib.http;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The https socket factory HttpRequestClient uses when no provider is set: the platform's trusted
 * certificates and host name check.
 */
public final class SslSocketFactories {

    public static SocketFactory getSocketFactory() {
        return SSLSocketFactory.getSocketFactory();
    }
}
