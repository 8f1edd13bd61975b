/*
 * Supplies the server base URL, which the aifahuo.server system property can override, and holds a
 * shared request timestamp.
 */
package com.dalbeza.aifahuo.util;

public class ApiConfig {

    private static final String prodServerUrl = "http://server.example:80";

    public static long lastRequestTime = 0;

    public static String getServerUrl() {
        return System.getProperty("aifahuo.server", prodServerUrl);
    }
}
