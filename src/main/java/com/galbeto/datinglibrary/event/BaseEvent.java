package com.galbeto.datinglibrary.event;

/**
 * 事件基类
 */
public interface BaseEvent {

}
