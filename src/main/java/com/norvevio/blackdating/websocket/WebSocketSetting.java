package com.norvevio.blackdating.websocket;

/**
 * Where the chat connection goes: HttpConstant.WEB_SOCKET_URL followed by the access token, set
 * once a signed-in user's token is known.
 */
public class WebSocketSetting {

    private static String connectUrl;

    public static String getConnectUrl() {
        return connectUrl;
    }

    public static void setConnectUrl(String url) {
        connectUrl = url;
    }
}
