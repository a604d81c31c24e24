/*
 * Keeps one UserInfoBean as a JSON string under a fixed key in the private "cfaith_user"
 * preferences file. addUser replaces any earlier entry, queryUser turns it back into a bean, and
 * clear wipes the whole file.
 */
package com.galbeto.datinglibrary.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.galbeto.datinglibrary.bean.UserInfoBean;
import com.galbeto.datinglibrary.utils.GsonUtil;

public class UserInfoDao {
    private SharedPreferences mSharedPreferences;
    public UserInfoDao(Context context) {
        this.mSharedPreferences =context.getSharedPreferences("cfaith_user",Context.MODE_PRIVATE);
    }
    public void addUser(UserInfoBean userInfo) {
        mSharedPreferences.edit().putString("ACACHE_KEY_USER_INFO",GsonUtil.toJson(userInfo)).apply();
    }
    public UserInfoBean queryUser() {
        UserInfoBean info;
        try {
            // Any exception from the conversion, including one on a missing entry, makes the
            // result null instead of reaching the caller.
            info = GsonUtil.toBean(mSharedPreferences.getString("ACACHE_KEY_USER_INFO", null), UserInfoBean.class);
        } catch (Exception e) {
            info=null;
        }
        return info;
    }

    public void clear() {
        // commit writes synchronously, unlike the apply in addUser, so the wipe is on disk before
        // clear returns.
        mSharedPreferences.edit().clear().commit();
    }
}
