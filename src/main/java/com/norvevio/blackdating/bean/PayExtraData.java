package com.norvevio.blackdating.bean;

/**
 * Extra data attached to a purchase, read back from its developer payload with fastjson. It names
 * the account that bought, so a purchase made by another user of the device is not applied here.
 */
public class PayExtraData {

    public String username;
}
