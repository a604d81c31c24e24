package com.galbeto.datinglibrary.bean;

/**
 * Profile payload of this package's UserProfileBean and UpdateProfileEvent. The app's screens use
 * com.norvevio.blackdating.bean.UserProfileDetailBean instead; no field is read here yet.
 */
public class UserProfileDetailBean extends BaseBean {
}
