package com.norvevio.blackdating.http;

/**
 * Addresses and client credentials of the API server.
 */
public class HttpConstant {

    /**
     * Root of every API path; the system property "blackdating.server" points the app at another
     * server. It must end with "/", because Retrofit resolves the relative "v1/..." paths against
     * it.
     */
    public static final String BASE_URL = System.getProperty("blackdating.server",
        "http://127.0.0.1:8910/");

    /**
     * Chat socket address. The caller appends the access token, so the value ends with
     * "access_token=".
     */
    public static final String WEB_SOCKET_URL = BASE_URL.replaceFirst("^http", "ws")
        + RestClient.URL_VERSION + "/chat?access_token=";

    /**
     * Client id; the Basic user name is "<APP_ID>-<time>".
     */
    public static final String APP_ID = "blackdating-android";

    /**
     * Client secret; the Basic password is the MD5 of the time followed by this secret.
     */
    public static final String APP_SECRET = "blackdating-local-secret";
}
