package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.event.BaseEvent;
import com.galbeto.datinglibrary.menu.MenuItemEnum;

/**
 * Asks the badges of one menu entry to refresh.
 */
public class RefreshRedPointEvent implements BaseEvent {
    /**
     * The new badge count; 0 when the poster gave none.
     */
    public int count;
    /**
     * The menu entry whose badges change.
     */
    public MenuItemEnum menuType;

    /**
     * Leaves count at 0; the subscriber reads the counts itself.
     */
    public RefreshRedPointEvent(MenuItemEnum menuType) {
        this.menuType = menuType;
    }

    public RefreshRedPointEvent(int count, MenuItemEnum menuType) {
        this.count = count;
        this.menuType = menuType;
    }
}
