/*
 * Names the eight menu items; declaration order fixes each constant's ordinal.
 */
package com.galbeto.datinglibrary.menu;

/**
 * 菜单项
 */

public enum MenuItemEnum {
    PICK,
    RECOMMENDED,
    FIND,
    CHAT,
    ME,
    PICK_SEARCH,
    PICK_LIKE,
    CONNECTION


}
