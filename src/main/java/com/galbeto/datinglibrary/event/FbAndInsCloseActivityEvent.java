/*
 * Event object that carries one integer error code, set when it is constructed.
 */
package com.galbeto.datinglibrary.event;

/**
 * 关闭混合页面事件
 */
public class FbAndInsCloseActivityEvent implements BaseEvent {
    public int ErrorCode;

    public FbAndInsCloseActivityEvent(int errorCode) {
        ErrorCode = errorCode;
    }
}
