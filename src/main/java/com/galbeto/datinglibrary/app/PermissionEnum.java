/*
 * Kinds of permission. Each constant is declared without arguments, so each one's code stays -1.
 */
package com.galbeto.datinglibrary.app;

public enum PermissionEnum {
    PHOTO, LOCATION, CAMERA, PHONE, VIDEO, NONE;

    public int code = -1;

    private PermissionEnum() {}

    private PermissionEnum(int code) {
        this.code = code;
    }
}
