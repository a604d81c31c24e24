/*
 * Keeps one chat web socket per screen and hands every event to the activity on the main looper.
 * onCreate opens the socket. A closed or failed socket marks the connection lost, so the next
 * reconnect waits RETRY_DELAY_MILLIS before connecting. Each OkHttp callback goes through post,
 * which drops it once its socket is no longer the current one. Incoming frames are parsed with
 * fastjson and routed to the activity by their "type". send reports an ErrorResponse whenever the
 * frame cannot be handed to the socket.
 */
package com.norvevio.blackdating.websocket;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.norvevio.blackdating.bean.MessageBaseBean;
import com.norvevio.blackdating.bean.MessageReceiveBean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The chat connection of one screen, on OkHttp's WebSocket to WebSocketSetting's address. Every
 * event reaches the activity on the main thread.
 */
public class WebSocketConnectManager {

    /**
     * A single client shared by every manager instance, so all screens reuse its connection pool
     * and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * The wait before a reconnect that follows a lost connection, so that a server that is down
     * is not called again in a tight loop.
     */
    private static final long RETRY_DELAY_MILLIS = 2000;

    private final AbsWebSocketActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The current socket; post compares each callback's socket with it, so replacing or nulling it
     * silences the old socket's late events.
     */
    private WebSocket webSocket;
    /**
     * Set by onCreate and never cleared in this class, so isWebSocketServiceBindSuccess stays true
     * even after onDestroy.
     */
    private boolean created;
    /**
     * True from the current socket's onOpen until it is lost or onDestroy runs; send refuses every
     * frame while it is false.
     */
    private boolean connected;
    /**
     * Set when the current socket closes or fails and cleared on open; while set, reconnect
     * schedules connect instead of running it at once.
     */
    private boolean lost;
    /**
     * One Runnable instance, so removeCallbacks in reconnect and onDestroy can cancel a pending
     * delayed connect.
     */
    private final Runnable connect = this::connect;

    WebSocketConnectManager(AbsWebSocketActivity activity) {
        this.activity = activity;
    }

    /**
     * Sets the connection up; until then isWebSocketServiceBindSuccess answers false.
     */
    public void onCreate() {
        created = true;
        // On the first call lost is still false, so the socket is opened at once.
        reconnect();
    }

    public boolean isWebSocketServiceBindSuccess() {
        return created;
    }

    public boolean isConnected() {
        return connected;
    }

    public void reconnect() {
        // Any pending delayed connect is cancelled before a new one may be posted, so at most one
        // connect is ever waiting.
        handler.removeCallbacks(connect);
        if (webSocket != null) {
            // cancel drops the old socket at once; its failure callback is then ignored by post,
            // because webSocket no longer points at it.
            webSocket.cancel();
            webSocket = null;
        }
        if (lost) {
            handler.postDelayed(connect, RETRY_DELAY_MILLIS);
        } else {
            connect();
        }
    }

    private void connect() {
        // Without a URL nothing connects and no retry is scheduled; a later reconnect is needed
        // once the URL is set.
        if (WebSocketSetting.getConnectUrl() == null) {
            return;
        }
        final Request request = new Request.Builder().url(WebSocketSetting.getConnectUrl()).build();
        // When connect runs on the main thread, this assignment completes before any posted event
        // runs, so those events pass the socket check in post.
        webSocket = CLIENT.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, okhttp3.Response response) {
                post(socket, () -> {
                    connected = true;
                    lost = false;
                    activity.onConnected();
                });
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                post(socket, () -> dispatch(text));
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                // Answers the server's close with a normal close (1000), so the closing handshake
                // completes and onClosed follows.
                socket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                // A clean close and a failure (below) are handled alike: both mark the connection
                // lost.
                lost(socket);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, okhttp3.Response response) {
                lost(socket);
            }
        });
    }

    private void lost(WebSocket socket) {
        post(socket, () -> {
            connected = false;
            lost = true;
            activity.onDisconnected();
        });
    }

    /**
     * Runs the event on the main thread, unless a newer connection or onDestroy replaced this one.
     */
    private void post(WebSocket socket, Runnable event) {
        handler.post(() -> {
            // Events of a cancelled or destroyed socket end here, e.g. the onClosed that follows
            // onDestroy never calls onDisconnected.
            if (socket == webSocket) {
                event.run();
            }
        });
    }

    private void dispatch(String text) {
        // "error" frames become an ErrorResponse with the server's code and message and no request
        // text. "send" frames decode to MessageReceiveBean. Any other type, including none,
        // decodes to MessageBaseBean.
        JSONObject json = JSONObject.parseObject(text);
        if ("error".equals(json.getString("type"))) {
            activity.onSendMessageError(new ErrorResponse(json.getString("code"), json.getString("message"), null));
        } else if ("send".equals(json.getString("type"))) {
            activity.onMessageResponse(new Response(text, json.toJavaObject(MessageReceiveBean.class)));
        } else {
            activity.onMessageResponse(new Response(text, json.toJavaObject(MessageBaseBean.class)));
        }
    }

    void send(String text) {
        // webSocket.send is only called while connected; a false return from it is reported the
        // same way as having no connection, with the frame kept as the request text.
        if (!connected || !webSocket.send(text)) {
            activity.onSendMessageError(new ErrorResponse(null, "not connected", text));
        }
    }

    void onDestroy() {
        // Cancels a waiting retry so a destroyed screen does not reconnect; lost keeps its value.
        handler.removeCallbacks(connect);
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
        }
        connected = false;
    }
}
