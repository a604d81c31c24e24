package com.galbeto.datinglibrary.bean;

/**
 * Photo payload of UploadPhotoResultBean. No field is read by the app yet.
 */
public class UserProfilePhotoBean {
}
