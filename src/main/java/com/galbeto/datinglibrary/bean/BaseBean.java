package com.galbeto.datinglibrary.bean;

import java.io.Serializable;

/**
 * Common part of every API response: the server's code ("200" on success, an app error code
 * otherwise) and its message. Subclasses add the payload, usually as "data". Serializable, so
 * beans can travel as Intent extras.
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String message;

    public BaseBean() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
