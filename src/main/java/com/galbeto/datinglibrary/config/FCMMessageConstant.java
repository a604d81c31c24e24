/*
 * Holds one shared key string and no other members.
 */
package com.galbeto.datinglibrary.config;

/**
 * FCM传递的常量
 */

public class FCMMessageConstant {

    public static final String BUNDLE_EXTRA              = "bundle_extra";



}
