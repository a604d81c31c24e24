package com.galbeto.datinglibrary.bean;

/**
 * User record that App keeps through UserInfoDao (stored as JSON). The app's screens use
 * com.norvevio.blackdating.bean.UserInfoBean instead; no field is read here yet.
 */
public class UserInfoBean {
}
