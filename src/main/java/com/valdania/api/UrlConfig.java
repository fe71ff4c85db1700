/*
 * Loads one server URL from a properties resource when the class is first initialised. It exposes
 * that URL under several public names and a getter, and all of them hold the same string.
 */
package com.valdania.api;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The base URLs of the server. They all come from the one setting "server.url" of
 * server.properties, which ships with the app beside this class.
 */
public final class UrlConfig {
    /**
     * This is filled during class initialisation by a method call, so the constants below are not
     * compile-time constants; they read this value at run time.
     */
    private static final String SERVER_URL = loadServerUrl();

    public static final String baseUrl = SERVER_URL;
    public static final String baseUrl2 = SERVER_URL;
    public static final String secureBaseUrl = SERVER_URL;
    public static final String SECURITY_BASE_URL = SERVER_URL;
    public static final String BASE_URL = SERVER_URL;
    public static final String loginUrl = SERVER_URL;
    public static final String reportUrl = SERVER_URL;

    private UrlConfig() {
    }

    public static String getImageBaseUrl() {
        return SERVER_URL;
    }

    private static String loadServerUrl() {
        Properties properties = new Properties();
        // The resource name is relative, so it resolves in this class's package. A missing or
        // unreadable file throws, and that makes class initialisation fail.
        try (InputStream in = UrlConfig.class.getResourceAsStream("server.properties")) {
            if (in == null) {
                throw new IllegalStateException("server.properties is missing beside UrlConfig");
            }
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("server.properties cannot be read", e);
        }
        // This is null when the key is absent, which leaves every URL above null.
        return properties.getProperty("server.url");
    }
}
