/*
 * Holds the signed-in user and the latest counter bean in static fields shared app-wide, and sets
 * up helpers at startup. getCurrentUser loads the user from the local database once and caches it,
 * saveUser writes that cache back through the same DAO, and onCreate builds the websocket address
 * from the cached access token.
 */
package com.norvevio.blackdating.app;

import android.text.TextUtils;

import com.norvevio.blackdating.bean.NewPointBean;
import com.norvevio.blackdating.bean.UserInfoBean;
import com.norvevio.blackdating.db.UserInfoDao;
import com.norvevio.blackdating.http.HttpConstant;
import com.norvevio.blackdating.utils.FilterUtils;
import com.norvevio.blackdating.websocket.WebSocketSetting;
import com.galbeto.datinglibrary.app.App;
import com.galbeto.datinglibrary.utils.CacheUtils;

public class TgerApp extends App {

    /**
     * 用户信息
     */
    public static UserInfoBean userInfo;

    public static NewPointBean newPoint;

    private static UserInfoDao userInfoDao;

    /**
     * Never returns null: if no DAO can be built or no stored user exists, an empty UserInfoBean
     * is cached, and later calls return it without trying the database again.
     */
    public static UserInfoBean getCurrentUser() {
        if (userInfo == null) {
            if (userInfoDao == null && App.getInstance() != null) {
                userInfoDao = new UserInfoDao(App.getInstance());
            }
            if (userInfoDao != null) {
                userInfo = userInfoDao.queryUser();
            }
            if (userInfo == null) {
                userInfo = new UserInfoBean();
            }
        }
        return userInfo;
    }

    public static void saveUser(UserInfoBean user) {
        userInfo = user;
        saveUser();
    }

    /**
     * Persists whatever userInfo currently holds, creating the DAO here if getCurrentUser never did.
     */
    public static void saveUser() {
        if (userInfoDao == null) {
            userInfoDao = new UserInfoDao(App.getInstance());
        }
        userInfoDao.addUser(userInfo);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        FilterUtils.getInstance().init(this);
        CacheUtils.getInstance().init(this);

        // The getCurrentUser() null check always passes; the URL is set only for a non-empty
        // access token, e.g. token abc gives WEB_SOCKET_URL followed by abc.
        if (getCurrentUser() != null && getCurrentUser().getToken() != null && !TextUtils.isEmpty(getCurrentUser().getToken().getAccess_token())) {
            WebSocketSetting.setConnectUrl(HttpConstant.WEB_SOCKET_URL + getCurrentUser().getToken().getAccess_token());
        }
    }


    /**
     * Returns a fresh all-zero bean when none is stored, but does not keep it, so changes made to
     * that instance are lost.
     */
    public static NewPointBean getNumberPointBean() {
        if(newPoint == null) {
            return new NewPointBean();
        }
        return newPoint;
    }

    public static void setNumberDataBean(NewPointBean newPoints){
        newPoint = newPoints;
    }
}
