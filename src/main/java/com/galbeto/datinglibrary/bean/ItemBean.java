package com.galbeto.datinglibrary.bean;

/**
 * Id/label item of UserProfileLocationBean (city, state, country). No field is read by the app yet.
 */
public class ItemBean {
}
