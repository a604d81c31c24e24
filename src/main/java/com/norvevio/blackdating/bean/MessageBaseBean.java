package com.norvevio.blackdating.bean;

/**
 * Common part of every chat socket message. type says what the message is; "send" is a chat
 * message, which arrives as a MessageReceiveBean.
 */
public class MessageBaseBean {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
