package com.galbeto.datinglibrary.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Static wrapper over the default EventBus. Subscribers declare @Subscribe methods.
 */
public class EventUtils {

    /**
     * Registering twice is a no-op, so a view that is created again does not fail.
     */
    public static void registerEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
