package com.galbeto.datinglibrary.bean;

/**
 * One user of UserListItemDataBean. No field is read by the app yet.
 */
public class UserListItemBean {
}
