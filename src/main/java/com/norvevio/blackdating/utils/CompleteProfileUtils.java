/*
 * Decides whether the signed-in user's profile still has empty fields, and keeps a per-user record
 * of when the prompt to complete it was last shown, so callers can show that prompt at most once
 * in any 24 hours. isNeedCompleteProfile reads the current user's detail bean. store, fetch, clear
 * and hasShowToday all use one ACache file named from the user id. saveShowTime writes the current
 * epoch milliseconds there, and hasShowToday compares that value with the clock.
 */
package com.norvevio.blackdating.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.UserProfileDetailBean;
import com.norvevio.blackdating.config.CacheInfoConfig;
import com.galbeto.datinglibrary.utils.ACache;

public class CompleteProfileUtils {

    ///////////////////////////////////////////////////////////////////////////
    // 验证是否需要提示用户去完善自己的资料
    ///////////////////////////////////////////////////////////////////////////
    public static boolean isNeedCompleteProfile(){

        // Precondition: a current user with a detail bean must exist, or this throws
        // NullPointerException.
        UserProfileDetailBean detailBean = TgerApp.getCurrentUser().getDetailBean();

        // Every check runs even after the flag is already set, and any single gap makes the result
        // true.
        boolean isNeed = false;

        if(detailBean.getPhotos() == null || detailBean.getPhotos().size() == 0){
            isNeed = true;
        }

        if(detailBean.getGender() == null || TextUtils.isEmpty(detailBean.getGender().getLabel())){
            isNeed = true;
        }

        // Age and height count as missing when they are zero, so a stored 0 is treated the same as
        // an unset value.
        if(detailBean.getAge() == 0){
            isNeed = true;
        }

        if(detailBean.getHeight() == 0){
            isNeed = true;
        }

        if(detailBean.getEthnicity() == null || TextUtils.isEmpty(detailBean.getEthnicity().getLabel())){
            isNeed = true;
        }

        if(detailBean.getMarital() == null || TextUtils.isEmpty(detailBean.getMarital().getLabel())){
            isNeed = true;
        }

        // Relation and interest are lists, so an empty list counts as missing, just like null.
        if(detailBean.getRelation() == null || detailBean.getRelation().size() == 0){
            isNeed = true;
        }

        if(detailBean.getEducation() == null || TextUtils.isEmpty(detailBean.getEducation().getLabel())){
            isNeed = true;
        }

        if(detailBean.getDrink() == null || TextUtils.isEmpty(detailBean.getDrink().getLabel())){
            isNeed = true;
        }

        if(detailBean.getSmoke() == null || TextUtils.isEmpty(detailBean.getSmoke().getLabel())){
            isNeed = true;
        }

        if(detailBean.getChildren() == null || TextUtils.isEmpty(detailBean.getChildren().getLabel())){
            isNeed = true;
        }

        if(detailBean.getInterest() == null || detailBean.getInterest().size() == 0){
            isNeed = true;
        }

        if(TextUtils.isEmpty(detailBean.getAbout())){
            isNeed = true;
        }

        return isNeed;

    }

    private static String getFileName() {
        // Each user gets their own cache file, e.g. user id 42 gives "42_complete_profile_time",
        // so switching accounts does not reuse another user's prompt time.
        return TgerApp.getCurrentUser().getData().getUserId() + "_complete_profile_time";
    }

    ///////////////////////////////////////////////////////////////////////////
    // 清空完善资料用户提示的缓存时间
    ///////////////////////////////////////////////////////////////////////////
    public static void clear(Context context) {
        // Removes everything in this user's file, so the next hasShowToday returns false.
        ACache.get(context, getFileName()).clear();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 存储完善资料的时间
    ///////////////////////////////////////////////////////////////////////////
    public static void store(Context context, String time) {
        ACache.get(context, getFileName()).put(CacheInfoConfig.ACACHE_KEY_COMPLETE_PROFILE_TIME, time);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 获取完善资料的时间
    ///////////////////////////////////////////////////////////////////////////
    public static String fetch(Context context) {
        return ACache.get(context, getFileName()).getAsString(CacheInfoConfig.ACACHE_KEY_COMPLETE_PROFILE_TIME);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 是否在今天已经提示过用户
    ///////////////////////////////////////////////////////////////////////////
    public static boolean hasShowToday(Context context){

        String storedTime = fetch(context);
        // Nothing is stored yet, so the prompt counts as not shown.
        if(TextUtils.isEmpty(storedTime)){
            return false;
        }else{

            // Both values are epoch milliseconds held as decimal strings; a stored value that is
            // not a number throws NumberFormatException here.
            long currentTime = Long.parseLong(getTodayDateStr());
            long showTime = Long.parseLong(storedTime);

            // The window is 86,400,000 ms, a rolling 24 hours rather than a calendar day: shown at
            // 1,000,000 and checked at 87,400,000 gives a difference of exactly 86,400,000, which
            // still returns true.
            if(currentTime - showTime <= 24 * 60 * 60 * 1000){
                return true;
            }
        }

        return false;
    }

    private static String getTodayDateStr(){
        return "" + System.currentTimeMillis();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 存储当前的提示时间
    ///////////////////////////////////////////////////////////////////////////
    public static void saveShowTime(Context context){
        // Records now as the last show time, which hasShowToday later parses back into a long.
        CompleteProfileUtils.store(context, CompleteProfileUtils.getTodayDateStr());
    }

}
