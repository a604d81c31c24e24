/*
 * Holds a text content and an int head image value for one banner entry, through plain getters and
 * setters.
 */
package com.norvevio.blackdating.bean;

public class BannerBean {

    private String content;
    private int headImg;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getHeadImg() {
        return headImg;
    }

    public void setHeadImg(int headImg) {
        this.headImg = headImg;
    }
}
