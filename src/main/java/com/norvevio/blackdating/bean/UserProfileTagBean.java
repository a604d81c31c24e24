package com.norvevio.blackdating.bean;

/**
 * One line of a profile's tag list: an icon and the text shown next to it.
 */
public class UserProfileTagBean {

    /**
     * Drawable resource id.
     */
    private int icon;
    private String content;

    public UserProfileTagBean(int icon, String content) {
        this.icon = icon;
        this.content = content;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
