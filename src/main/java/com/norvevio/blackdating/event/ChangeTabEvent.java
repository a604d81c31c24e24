package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.event.BaseEvent;

/**
 * Asks the main screen to switch to another bottom tab.
 */
public class ChangeTabEvent implements BaseEvent {
    /**
     * Id of the tab's menu item, for example R.id.menu_main_my_profile.
     */
    public int menuId;

    public ChangeTabEvent(int menuId) {
        this.menuId = menuId;
    }
}
