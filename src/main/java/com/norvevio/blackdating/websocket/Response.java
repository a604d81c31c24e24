package com.norvevio.blackdating.websocket;

/**
 * One text frame from the chat server, with the message bean it was decoded into.
 */
public class Response {

    private final String responseText;
    private final Object responseEntity;

    public Response(String responseText, Object responseEntity) {
        this.responseText = responseText;
        this.responseEntity = responseEntity;
    }

    public String getResponseText() {
        return responseText;
    }

    /**
     * A MessageReceiveBean for a "send" frame, else a MessageBaseBean.
     */
    public Object getResponseEntity() {
        return responseEntity;
    }
}
