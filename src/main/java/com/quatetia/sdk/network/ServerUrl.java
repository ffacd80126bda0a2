/*
 * Supplies the API base URL, which the quatetia.api.host system property can replace.
 */
package com.quatetia.sdk.network;

public class ServerUrl {
    public static String getBaseUrl() {
        return System.getProperty("quatetia.api.host", API_HOST);
    }

    private static final String API_HOST = "https://api.acmeplay.example";
}
