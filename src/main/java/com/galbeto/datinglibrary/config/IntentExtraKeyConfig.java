/*
 * Key strings for extras passed between screens, grouped by feature. As interface fields they are
 * public static final. Most values repeat the constant name, but EXTRA_DETAIL_PROFILE_BEAN,
 * EXTRA_IMPORT_PHOTO_TYPE, EXTRA_FACEBOOK_LOGIN_ERROR_CODE and INTENT_CHAT_CHAT_LIKE_ME do not. So
 * the sender and the receiver must agree on the constant, not on a retyped string.
 */
package com.galbeto.datinglibrary.config;

public interface IntentExtraKeyConfig {

    //===================================IM====================================
    String INTENT_CHAT_USER_ID       = "INTENT_CHAT_USER_ID";
    String INTENT_CHAT_ROOM_ID       = "INTENT_CHAT_ROOM_ID";
    String INTENT_CHAT_CHAT_USER_NAME = "INTENT_CHAT_CHAT_USER_NAME";
    String INTENT_CHAT_CHAT_AVATAR_URL = "INTENT_CHAT_CHAT_AVATAR_URL";
    String INTENT_CHAT_CHAT_AVATAR_URL_APPROVE = "INTENT_CHAT_CHAT_AVATAR_URL_APPROVE";
    String INTENT_CHAT_CHAT_I_LIKE = "INTENT_CHAT_CHAT_I_LIKE";
    /**
     * The value's case differs from the constant name, so only this constant reproduces it
     * exactly.
     */
    String INTENT_CHAT_CHAT_LIKE_ME = "INTENT_CHAT_CHAT_LIkE_ME";
    String INTENT_CHAT_PUSH_TYPE = "INTENT_CHAT_PUSH_TYPE";
    String INTENT_CHAT_CHAT_SHOW_SOFT_KEYBOARD = "INTENT_CHAT_CHAT_SHOW_SOFT_KEYBOARD";


    //===================================我的圣经====================================
    String INTENT_BIBLE_ID  = "INTENT_BIBLE_ID";

    //===================================每日圣经详情====================================
    String INTENT_VERSE_ID          = "INTENT_VERSE_ID";
    String INTENT_VERSE_DETAIL      = "INTENT_VERSE_DETAIL";
    /**
     * Passed with INTENT_VERSE_ID or INTENT_VERSE_DETAIL under its own key, so each extra is read
     * separately.
     */
    String INTENT_VERSE_DETAIL_NEED_SCROLL_TO_COMMENT = "INTENT_VERSE_DETAIL_NEED_SCROLL_TO_COMMENT";

    //===================================moments====================================
    String INTENT_MOMENT_ID         = "INTENT_MOMENT_ID";
    String INTENT_MOMENT_DETAIL         = "INTENT_MOMENT_DETAIL";
    String INTENT_MOMENT_IS_COMMENT = "INTENT_MOMENT_IS_COMMENT";
    String INTENT_MOMENT_INFO = "INTENT_MOMENT_INFO";

    //===================================UserProfile====================================
    String EXTRA_DETAIL_PROFILE_BEAN = "DetailProfileBean";
    /**
     * One of three UserProfile keys. Its value, unlike EXTRA_DETAIL_PROFILE_BEAN's, repeats the
     * constant name.
     */
    String INTENT_OPEN_USER_PROFILE_FROM_PASS = "INTENT_OPEN_USER_PROFILE_FROM_PASS";
    String INTENT_USER_PROFILE_USER_ID  = "INTENT_USER_PROFILE_USER_ID";

    //===================================SearchResultList====================================
    String INTENT_SEARCH_LIST       = "INTENT_SEARCH_LIST";
    /**
     * Sits beside INTENT_SEARCH_LIST under a separate key, so the list and the position are put
     * and read independently.
     */
    String INTENT_SEARCH_LIST_POSITION       = "INTENT_SEARCH_LIST_POSITION";
    String INTENT_SEARCH_LIST_IS_ONLINE       = "INTENT_SEARCH_LIST_IS_ONLINE";

    //===================================PaymentBannerActivity====================================
    String INTENT_PAYMENT_BANNER_INDEX       = "INTENT_PAYMENT_BANNER_INDEX";


    /**
     * Not placed under any feature heading. Its value is the constant name itself.
     */
    String INTENT_VERIFY_CODE_KEY = "INTENT_VERIFY_CODE_KEY";

    //===================================Settings====================================
    String EXTRA_SETTINGS_PRIVACY_POLICY = "EXTRA_SETTINGS_PRIVACY_POLICY";
    String EXTRA_SETTINGS_TERM_OF_USE = "EXTRA_SETTINGS_TERM_OF_USE";
    //===================================register====================================
    String EXTRA_IMPORT_PHOTO_TYPE = "ImageSelectorCallFrom";
    String INTENT_CONTACT_US_OPEN_FROM_SIGN = "INTENT_CONTACT_US_OPEN_FROM_SIGN";
    String EXTRA_EDIT_FILTER_NEED_CHANGE_TAB = "EXTRA_EDIT_FILTER_NEED_CHANGE_TAB";

    /**
     * Not placed under any feature heading. The key string is the constant name.
     */
    String EXTRA_TARGET_PAGE = "EXTRA_TARGET_PAGE";

    //============================Facebook 登录出错的时候使用====================================
    String EXTRA_FACEBOOK_LOGIN_ERROR_CODE = "extra_facebook_login_error_code";


}
