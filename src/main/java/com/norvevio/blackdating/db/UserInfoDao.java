package com.norvevio.blackdating.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvevio.blackdating.bean.UserInfoBean;
import com.norvevio.blackdating.utils.GsonUtil;

public class UserInfoDao {

    private SharedPreferences mSharedPreferences;

    public UserInfoDao(Context context) {
        mSharedPreferences = context.getSharedPreferences("black_user", Context.MODE_PRIVATE);
    }

    public void addUser(UserInfoBean bean) {
        mSharedPreferences.edit().putString("ACACHE_KEY_USER_INFO", GsonUtil.toJson(bean)).apply();
    }

    public UserInfoBean queryUser() {
        UserInfoBean bean;
        try {
            String json = mSharedPreferences.getString("ACACHE_KEY_USER_INFO", null);
            bean = GsonUtil.toBean(json, UserInfoBean.class);
        } catch (Exception e) {
            bean = null;
        }

        return bean;
    }

    public void clear() {
        mSharedPreferences.edit().clear().commit();
    }
}
