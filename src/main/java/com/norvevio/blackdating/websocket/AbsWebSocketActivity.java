package com.norvevio.blackdating.websocket;

import android.os.Bundle;

import com.galbeto.datinglibrary.app.BaseActivity;

/**
 * A screen that talks to the chat server while it is open. Subclasses get each message in
 * onMessageResponse, a refused or unsent one in onSendMessageError, and the connection's state in
 * onConnected and onDisconnected.
 */
public abstract class AbsWebSocketActivity extends BaseActivity {

    protected WebSocketConnectManager mConnectManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mConnectManager = new WebSocketConnectManager(this);
        super.onCreate(savedInstanceState);
    }

    protected void sendText(String text) {
        mConnectManager.send(text);
    }

    public void onMessageResponse(Response message) {
    }

    public void onSendMessageError(ErrorResponse errorResponse) {
    }

    public void onConnected() {
    }

    public void onDisconnected() {
    }

    @Override
    protected void onDestroy() {
        mConnectManager.onDestroy();
        super.onDestroy();
    }
}
