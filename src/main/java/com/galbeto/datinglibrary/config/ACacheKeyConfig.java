/*
 * Constant string keys for storing and reading values in a key-value cache. As interface fields
 * they are implicitly public static final. The string value, not the constant name, is the stored
 * key. Two constants with the same string would share one entry, and changing a string leaves data
 * saved under the old one unreachable. The naming style of the values varies: some are snake_case,
 * some repeat the constant name in capitals, and some differ from their constant's name.
 */
package com.galbeto.datinglibrary.config;

public interface ACacheKeyConfig {

    /**
     * Always refer to a key through its constant. For example, ACACHE_KEY_LETSMEET_STATUS maps to
     * "lets_meet_status" while its neighbours use "letsmeet_", so typing the string by hand is
     * easy to get wrong.
     */
    String ACACHE_KEY_FILTERBEAN              = "filter";
    String ACACHE_KEY_VERSE_FILTERBEAN        = "verse_filter";
    String ACACHE_KEY_LETSMEET_STATUS         = "lets_meet_status";
    String ACACHE_KEY_LETSMEET_CHOOSE         = "letsmeet_choose";
    String ACACHE_KEY_LETSMEET_GAME           = "letsmeet_game";
    /**
     * The declaration spans two lines only for layout. The key is the single string on the next
     * line.
     */
    String ACACHE_KEY_LETSMEET_VIEW_WHO_LIKE_YOU
                                              = "letsmeet_view_who_like_you";
    String ACACHE_KEY_LETSMEET_ISNEWMATCH     = "letsmeet_isNewMatch";
    String ACACHE_KEY_LETSMEET_ISNEWSLIDE     = "letsmeet_isNewSlide";
    String ACACHE_KEY_LETSMEET_ISNEWCOMER     = "letsmeet_isNewComer";

    //user name
    String ACACHE_DEVICE_UUID                 = "acache_device_uuid";
    String ACACHE_USER_NAME                   = "acache_user_name";
    String ACACHE_PASS_WORD                   = "acache_pass_word";

    String ACACHE_KEY_REGISTER_BEAN           = "acache_key_register_bean";

    String ACACHE_KEY_IS_CONTACT_SYNCHRONIZED = "acache_key_is_contact_synchronized";
    String ACACHE_KEY_IS_IM_CONTACT_STATE     = "acache_key_is_im_contact_state";

    String ACACHE_KEY_IS_MSG_SEND_GUEST       = "acache_key_is_msg_send_guest";
    //是否已聊过一次天
    String ACACHE_CHAT_WITH_ONE_TIP           = "ACACHE_CHAT_WITH_ONE_TIP";
    String ACACHE_KEY_CHAT_SHOW_UPGRADE_TIP   = "chat_show_upgrade_tip";
    String ACACHE_KEY_QUESTION_SKIP_VISIBLE   = "ACACHE_KEY_QUESTION_SKIP_VISIBLE";
    // 使用app软件的版本号
    String ACACHE_KEY_VERSION_CODE            = "acache_key_version_code";

    /**
     * The key is the string on the following line, and it drops the constant's ACACHE prefix.
     */
    String ACACHE_INVALID_PATTERN_ACHIEVE_MAX_TIME
                                              = "invalid_pattern_achieve_max_time";
    String ACACHE_KEY_FIRST_IN_TIME           = "first_in_time";
    /**
     * This constant has no ACACHE_ prefix, but it uses the same key space as the others. Its full
     * string, including the part before "_is_show", is the key.
     */
    String LOCK_IS_SHOW                       = "SetLockPatternActivity_is_show";
    String ACACHE_KEY_LOCK_PATTERN_PASSWORD   = "lock_pattern_password";

    //user
    String ACACHE_KEY_USER_INFO               = "ACACHE_KEY_USER_INFO";
    String ACACHE_KEY_CAR_BRANDS_SHOW         = "acache_key_car_brands_show";
    String ACACHE_KEY_MESSAGE_TIPS_SHOW       = "ACACHE_KEY_MESSAGE_TIPS_SHOW";

    //env
    String ACACHE_KEY_ENV                     = "mason_env";

    //update
    String ACACHE_KEY_UPDATE_SHOW             = "ACACHE_KEY_UPDATE_SHOW";
    /**
     * The value repeats the constant name in capitals, unlike the lowercase keys around it. Stored
     * entries depend on that exact case.
     */
    String ACACHE_KEY_FRIDAY_PUSH_DATE        = "ACACHE_KEY_FRIDAY_PUSH_DATE";

    //im
    String ACACHE_KEY_IS_IM_STATE             = "acache_key_is_im_state";
    /**
     * The value has mixed case, matching the constant name. The cache key is this exact string.
     */
    String ACACHE_KEY_Contact_MessageID       = "ACACHE_KEY_Contact_MessageID";

    //instagram
    String CACHE_KEY_INSTAGRAM_ACCESS_TOKEN   = "InstagramAccessToken";

    //reta-us
    String ACACHE_KEY_RETA_US_VERSION_CODE    = "reta_us_version_code";
    String ACACHE_KEY_RETA_US_TIME            = "reta_us_time";
    String ACACHE_KEY_RETA_US_AFTER_30        = "reta_us_after_30";
    String ACACHE_KEY_RETA_US_10_MESSAGES     = "reta_us_10_message";
    String ACACHE_KEY_FIRST_BANNER            = "first_banner_day";
    String ACACHE_MUTUAL_FOLLOW_TIP           = "ACACHE_MUTUAL_FOLLOW_TIP";
    String CACHE_KEY_SHOW_RATE_TIME           = "show_rate_time";
    String CACHE_KEY_IS_FOLLOWED_GUIDELINES = "is_followed_guidelines";

    /** 推荐匹配相关变量**/
    String ACACHE_KEY_NEARBY_SORT                = "nearby_sort";
    String ACACHE_KEY_RANDOM_MATCH_DATE         = "ACACHE_KEY_RANDOM_MATCH_DATE";
    String ACACHE_KEY_RANDOM_MATCH_PROFILE      = "ACACHE_KEY_RANDOM_MATCH_PROFILE";
    String ACACHE_KEY_FIRST_QUALITE               = "acache_key_first_qualite";
    String ACACHE_KEY_SEARCH_HISTORY            ="search_history";//搜索记录
    /**
     * Keep these four strings exactly as written, including their spelling. Any change points at a
     * different stored entry.
     */
    String CACHE_KEY_IS_ALWAYS_SHOW_RATE_WHEN_FOLLOWS = "is_allway_show_rate_when_follows";
    String CACHE_KEY_IS_ALWAYS_SHOW_RATE_WHEN_MATCH   = "is_allway_show_rate_when_match";
    String CACHE_KEY_IS_ALWAYS_SHOW_RATE_WHEN_FREE    = "is_allway_show_rate_when_free";
    String CACHE_KEY_IS_ALWAYS_SHOW_RATE_WHEN_RANDOM  = "is_allway_show_rate_when_random";
    /**
     * Both values begin with an underscore, and this one has a triple m. Both are part of the key
     * and must be kept as they are.
     */
    String CACHE_KEY_LAST_UPDATE_COMMENT_TIME = "_last_update_commment_time";
    String CACHE_KEY_LAST_UPDATE_LIKE_TIME    = "_last_update_like_time";

    String SHOW_ADD_PHOTO_NOTIFICATION   = "show_add_photo_notification";
    String CACHE_KEY_IS_SKIP_UPLOAD_PHOTO   = "cache_key_is_skip_upload_photo";

    String ACACHE_KEY_MOMENTS_FILTER                        ="moments_filter";//过滤条件
    String ACACHE_KEY_CHATROOM_ONLINE_STATE                 = "chatroom_online_state";
    String ACACHE_KEY_USER_PROFILE_REPORT      ="REPORT";

    //letsmeet 匹配成功
    String ACACHE_KEY_LETSMEET_KEY_FAILED_DATA     = "letsmeet_failed_data";
    String ACACHE_KEY_LETSMEET_KEY_LIKE_DATA       = "letsmeet_like_data";
    String ACACHE_KEY_LETSMEET_KEY_LIKED_COUNT     = "letsmeet_liked_count";
    String ACACHE_KEY_LETSMEET_KEY_TIMES           = "letsmeet_times";
    String ACACHE_KEY_LETSMEET_KEY_TIME            = "letsmeet_time";
    String ACACHE_KEY_LETSMEET_KEY_DISLIKED_COUNT  = "letsmeet_disliked_count";
    String ACACHE_KEY_LETSMEET_KEY_MATCH_COUNT     = "letsmeet_match_count";
    /**
     * The constant name's spelling differs from its value, "profile_completion_time". Look the key
     * up by the constant.
     */
    String ACACHE_KEY_PROFIILE_COMPLETION_TIME      = "profile_completion_time";
    String ACACHE_KEY_FIRST_REQUEST_CAMERA_PERMISSION  = "acache_key_first_request_camera_permission";
    String ACACHE_KEY_FIRST_REQUEST_LOCATION_PERMISSION  = "acache_key_first_request_location_permission";
    String ACACHE_KEY_FIRST_REQUEST_STORAGE_PERMISSION  = "acache_key_first_request_storage_permission";
    String ACACHE_KEY_FIRST_LOGIN_TOAST = "first_login_toast";
}
