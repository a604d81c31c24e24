package com.norvevio.blackdating.websocket;

/**
 * A message that could not be sent: the server's refusal, or the frame that found no connection.
 */
public class ErrorResponse {

    private final String code;
    private final String message;
    private final String requestText;

    public ErrorResponse(String code, String message, String requestText) {
        this.code = code;
        this.message = message;
        this.requestText = requestText;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The frame that was sent, or null when the server refused a stored one.
     */
    public String getRequestText() {
        return requestText;
    }
}
