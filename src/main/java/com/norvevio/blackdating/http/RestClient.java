/*
 * Wraps every server call of the app behind static methods that return Retrofit calls for the
 * caller to enqueue or execute. Each wrapper packs its arguments into a map or multipart parts and
 * passes them, with the current user's access token from getToken, to the one ApiService instance
 * that getClient builds lazily from the shared OkHttp and Retrofit builders. When the server
 * challenges a request, the shared client's authenticator resends it with Basic credentials
 * derived from the current timestamp. refreshToken swaps in a new access token, saves the user and
 * posts RefreshTokenEvent, and on any error it posts LogOutEvent through logOut. A separate plain
 * OkHttp client in updateNewLocation turns coordinates into an address through a public geocoding
 * endpoint.
 */
package com.norvevio.blackdating.http;

import android.text.TextUtils;
import android.util.Log;

import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.ChatMessageListBean;
import com.norvevio.blackdating.bean.CommentResultDataBean;
import com.norvevio.blackdating.bean.ConnectionDataBean;
import com.norvevio.blackdating.bean.ConversationDataBean;
import com.norvevio.blackdating.bean.FilterBean;
import com.norvevio.blackdating.bean.MingleListDataBean;
import com.norvevio.blackdating.bean.MomentCommentDataBean;
import com.norvevio.blackdating.bean.MomentDataBean;
import com.norvevio.blackdating.bean.MomentDetailBean;
import com.norvevio.blackdating.bean.NewPointDataBean;
import com.norvevio.blackdating.bean.NotificationDataBean;
import com.norvevio.blackdating.bean.PaymentResponse;
import com.norvevio.blackdating.bean.UserInfoBean;
import com.norvevio.blackdating.bean.UserProfileBean;
import com.norvevio.blackdating.bean.VerifyCodeDataBean;
import com.norvevio.blackdating.event.LogOutEvent;
import com.norvevio.blackdating.event.RefreshTokenEvent;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.bean.LocationBean;
import com.galbeto.datinglibrary.bean.PhotoItemBean;
import com.galbeto.datinglibrary.bean.TokenBean;
import com.galbeto.datinglibrary.bean.UploadAttachmentDataBean;
import com.galbeto.datinglibrary.bean.UploadPhotoDataBean;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.utils.Md5Utils;
import com.galbeto.datinglibrary.utils.TimeUtils;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;

import retrofit2.Call;
import retrofit2.Retrofit;

public class RestClient {

    /**
     * Timeouts in seconds for the shared client: connecting and writing may take 15 s and each
     * read may wait 30 s before the call fails with an IOException.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 15;
    private static final int DEFAULT_READ_TIMEOUT = 30;
    private static final int DEFAULT_WRITE_TIMEOUT = 15;

    /**
     * The one ApiService instance. It stays null until getClient first runs, and every wrapper
     * below reaches the server through it.
     */
    private static ApiService apiService;


    /**
     * Shared OkHttp builder. OkHttp calls the authenticator when a response asks for
     * authentication, and the request it returns is sent again in place of the original, now
     * carrying an Authorization header.
     */
    public static OkHttpClient.Builder httpClient =
        new OkHttpClient.Builder().authenticator(new Authenticator() {
            @Override
            public Request authenticate(Route route, Response response) throws IOException {
                // The user name and the password both come from this single timestamp, so the
                // server can check them as a pair. The user name is APP_ID, a dash and the time,
                // and the password is the MD5 of the time followed by APP_SECRET.
                String timeStamp = TimeUtils.getTimeStamp(System.currentTimeMillis());
                String credential = Credentials.basic(getUserName(timeStamp), getPassword(timeStamp));
                return response.request().newBuilder().header("Authorization", credential).build();
            }
        }).connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS);

    public static final String URL_VERSION = "v1";

    /**
     * Retrofit builder with the base URL and the project's converter factory. getClient later
     * gives it the built OkHttp client, so the authenticator and timeouts above apply to every
     * ApiService call.
     */
    public static Retrofit.Builder builder = new Retrofit.Builder()
        .baseUrl(HttpConstant.BASE_URL)
        .addConverterFactory(CustomConverterFactory.create());

    /**
     * Double-checked creation: the null test outside the lock skips locking once the service
     * exists, and the test repeated inside the lock stops two threads that both saw null from
     * building it twice.
     */
    public static ApiService getClient() {
        if (apiService == null) {
            synchronized (RestClient.class) {
                if (apiService == null) {
                    apiService = createHttpService(ApiService.class, builder);
                }
            }
        }
        return apiService;
    }

    /**
     * Adds the logging interceptor to the shared OkHttp builder, builds a client from it, attaches
     * that client to the given Retrofit builder and returns Retrofit's implementation of the
     * interface. getClient calls it once, for ApiService.
     */
    public static <S> S createHttpService(Class<S> serviceClass, Retrofit.Builder builder) {
        LoggingInterceptor mInterceptor = new LoggingInterceptor();
        // Every request carries the access token in its URL, and the bodies carry passwords and
        // tokens, so no level above NONE keeps them out of the device log.
        mInterceptor.setLevel(LoggingInterceptor.Level.NONE);
        httpClient.addInterceptor(mInterceptor);
        return builder.client(httpClient.build()).build().create(serviceClass
            );
    }


    /**
     * Returns the hex MD5 of time + APP_SECRET, computed over UTF-8 bytes. It must get the same
     * time string as getUserName, or the two halves of the Basic header will not match.
     */
    public static String getPassword(String time) {
        Log.d("result_time", time);
        return Md5Utils.md5(time + HttpConstant.APP_SECRET, "utf8");
    }

    /**
     * Reads the access token of the saved user. It returns an empty string when that user has no
     * token yet, so calls made before login, such as login and createAccount, still pass a value
     * to ApiService.
     */
    public static String getToken() {
        TokenBean token = TgerApp.getCurrentUser().getToken();
        String originToken = "";
        if (token != null) {
            originToken = token.getAccess_token();
        }
        return originToken;

    }


    /**
     * Builds the Basic user name as APP_ID, a dash and the given timestamp, for example
     * APP_ID-<time>. The time is logged before it is used.
     */
    public static String getUserName(String time) {
        Log.d("result_time", time);
        return HttpConstant.APP_ID + "-" + time;
    }


    /**
     * 获取token
     *
     * @return
     */
    public static Call<TokenBean> getOauth() {

        // Sends an empty parameter map and no access token, because this call obtains a token when
        // the app has none yet.
        HashMap<String, Object> mMaps = new HashMap<>();
        return getClient().getAuth(mMaps);
    }

    /**
     * True while a refresh is in flight. It makes overlapping refreshToken calls return at once,
     * so only one refresh request runs, and onFinish clears it again.
     */
    private static boolean isRefreshToken;

    /**
     * Swaps the saved access token for a new one obtained with the refresh token. Callers learn
     * the result only through events: RefreshTokenEvent on success, LogOutEvent on any error.
     */
    public static void refreshToken() {
        if (isRefreshToken) return;
        // A refresh needs a saved user that has a token, because refreshAuth reads the refresh
        // token from it. Without one the method returns before setting the flag.
        UserInfoBean userInfo = TgerApp.getCurrentUser();
        if (userInfo == null || userInfo.getToken() == null) {
            return;
        }
        isRefreshToken = true;
        refreshAuth().enqueue(new CustomCallBack<TokenBean>() {
            @Override
            public void onSuccess(Call<TokenBean> call, TokenBean result) {
                // The user is fetched again here instead of reusing userInfo, so the new token
                // lands on whatever user is current when the response arrives. It is then saved
                // before RefreshTokenEvent is posted, so listeners that retry their calls read the
                // new token through getToken.
                UserInfoBean user = TgerApp.getCurrentUser();
                user.setToken(result);
                TgerApp.saveUser(user);
                EventUtils.post(new RefreshTokenEvent());
            }

            @Override
            public void onError(BaseBean bean) {
                // The server refused the refresh token, and the session cannot be renewed, so the
                // app is told to log out.
                logOut();
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                super.onFailure(call, t);
                // A network failure also ends the session here. The base class handles the failure
                // first, then logOut posts LogOutEvent.
                logOut();
            }

            @Override
            public void onFinish(Call<TokenBean> call) {
                super.onFinish(call);
                // Clears the guard after the outcome callbacks, so a later refreshToken call can
                // start a new request once CustomCallBack reports this call finished.
                isRefreshToken = false;
            }
        });
    }

    /**
     * 刷新token
     */
    public static Call<TokenBean> refreshAuth() {
        Map<String, Object> params = new HashMap<>();
        params.put("grant_type", "refresh_token");
        // Reads the refresh token from the current user without a null check, so callers other
        // than refreshToken must make sure a user with a token is saved.
        params.put("refresh_token", TgerApp.getCurrentUser().getToken().getRefresh_token());
        return getClient().refreshAuth(params);
    }


    /**
     * 登录
     *
     * @param userName
     * @param password
     * @return
     */
    public static Call<UserInfoBean> login(String userName, String password) {
        // Sends the user name and password as given. The access token passed alongside is empty
        // until the app holds one.
        Map<String, Object> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", password);
        return getClient().login(getToken(), params);
    }

    /**
     * 检测邮箱是否有效
     *
     * @param email
     * @return
     */

    public static Call<BaseBean> checkEmail(String email) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        return getClient().checkEmail(getToken(), params);
    }


    /**
     * 检测用户名是否可用
     *
     * @param userName
     * @return
     */
    public static Call<BaseBean> checkUsername(String userName) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", userName);
        return getClient().checkUsername(getToken(), params);
    }


    /**
     * 注册
     *
     * @param userName
     * @param password
     * @param email
     * @return
     */
    public static Call<UserInfoBean> createAccount(String userName, String password,
            String email, LocationBean bean) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("username", userName);
        // Location ids are sent only when positive, so a LocationBean left at 0 for country, state
        // or city omits that field. Example: country 5, state 0, city 12 sends country=5 and
        // city=12. The bean itself must not be null.
        if (bean.getCountryId() > 0) {
            params.put("country", bean.getCountryId());
        }

        if (bean.getStateId() > 0) {
            params.put("state", bean.getStateId());
        }

        if (bean.getCityId() > 0) {
            params.put("city", bean.getCityId());
        }
        return getClient().createAccount(getToken(), params);
    }

    /**
     * 发送重置密码邮件
     *
     * @param email
     * @return
     */

    public static Call<VerifyCodeDataBean> sendResetLink(String email) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        return getClient().sendResetLink(getToken(), params);
    }


    /**
     * 查看某个人的信息
     *
     * @param userId
     * @return
     */

    public static Call<UserProfileBean> getProfileInfo(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return getClient().getProfileInfo(getToken(), params);
    }


    /**
     * 上传照片
     *
     * @param photoPath
     * @return
     */

    public static Call<UploadPhotoDataBean> uploadPhoto(String photoPath) {
        // RequestBody.create with a File does not read the file here. OkHttp reads it while
        // writing the request, so a missing or unreadable path makes the call fail and reaches the
        // callback's failure path.
        File file = new File(photoPath);
        RequestBody requestFile =
            RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part body =
            MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        return getClient().uploadPhoto(getToken(), body);
    }


    /**
     * 删除图片
     *
     * @param photoId
     * @return
     */
    public static Call<BaseBean> deletePhoto(String photoId) {
        Map<String, Object> params = new HashMap<>();
        params.put("photoId", photoId);
        return getClient().deletePhoto(getToken(), params);
    }


    /**
     * 设置主图
     *
     * @param photoId
     * @return
     */
    public static Call<BaseBean> setMainPhoto(String photoId) {
        Map<String, Object> params = new HashMap<>();
        params.put("photoId", photoId);
        return getClient().setMainPhoto(getToken(), params);
    }


    /**
     * 更新通知
     *
     * @param noticeId
     * @param status
     * @return
     */

    public static Call<BaseBean> updateNotification(String noticeId, String status) {
        // The notice id goes to ApiService as its own argument, while the map carries only the new
        // status.
        Map<String, Object> params = new HashMap<>();
        params.put("status", status);
        return getClient().updateNoticeStatus(getToken(), noticeId, params);
    }


    /**
     * 更新个人信息
     *
     * @return
     */

    public static Call<BaseBean> updateProfile(String key, String value) {
        // Sends one profile field. The key is used as given, so it must be the server's field
        // name.
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        return getClient().updateProfile(getToken(), params);
    }


    /**
     * 更新个人信息
     *
     * @return
     */

    public static Call<BaseBean> updateProfile(Map<String, Object> params) {
        // Passes the caller's map through unchanged, so several profile fields can be updated in
        // one request.
        return getClient().updateProfile(getToken(), params);
    }


    /**
     * 提交用户反馈
     *
     * @param content
     * @return
     */

    public static Call<BaseBean> sendFeedback(String content) {
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        return getClient().sendFeedback(getToken(), params);
    }


    /**
     * 删除账号
     *
     * @param reason
     * @param passwd 密码
     * @return
     */

    public static Call<BaseBean> deleteAccount(String reason, String passwd) {
        // Sends the reason and the password together, so the server can confirm the account owner
        // before deleting.
        Map<String, Object> params = new HashMap<>();
        params.put("reason", reason);
        params.put("passwd", passwd);
        return getClient().deleteAccount(getToken(), params);
    }


    /**
     * 修改地理位置
     *
     * @param cityId    城市ID
     * @param stateId   州ID
     * @param countryId 地区ID
     * @return
     */

    public static Call<UserProfileBean> updateLocation(int countryId, int stateId, int cityId) {
        Map<String, Object> params = new HashMap<>();
        // Unlike createAccount, 0 counts as a value here and is sent. Only a negative id leaves
        // its field out. Example: (3, 0, -1) sends profile[countryId]=3 and profile[stateId]=0,
        // with no city.
        if (cityId >= 0) {
            params.put("profile[cityId]", cityId);
        }

        if (stateId >= 0) {
            params.put("profile[stateId]", stateId);
        }

        if (countryId >= 0) {
            params.put("profile[countryId]", countryId);
        }
        return getClient().updateLocation(getToken(), params);
    }


    /**
     * 获取推荐用户列表
     *
     * @param filterBean
     * @param lastId
     * @return
     */

    public static Call<MingleListDataBean> getMinglesList(FilterBean filterBean, String lastId) {
        Map<String, Object> params = new HashMap<>();
        params.put("lastId", lastId);
        // A lastId of "0" marks the first page, so refresh=1 asks for a fresh list. Any other
        // lastId continues after that item with refresh=0, 20 items at a time.
        if ("0".equals(lastId)) {
            params.put("refresh", "1");
        } else {
            params.put("refresh", "0");
        }
        params.put("limit", "20");
        // With a filter, the age range and find[photo]=1 are always sent. Country and state are
        // added when non-zero, so a negative id is sent too, and gender is added when non-zero.
        if (filterBean != null) {
            params.put("find[minAge]", filterBean.getMinAge() + "");
            params.put("find[maxAge]", filterBean.getMaxAge() + "");
            params.put("find[photo]", "1");
            if (filterBean.getCountryId() != 0) {
                params.put("find[countryId]", filterBean.getCountryId() + "");
            }
            if (filterBean.getStateId() != 0) {
                params.put("find[stateId]", filterBean.getStateId() + "");
            }

            // City is tested with > 0, not != 0 as country and state are. Example: country 7,
            // state 0, city -1 sends only find[countryId]=7 besides the age and photo fields.
            if (filterBean.getCityId() > 0) {
                params.put("find[cityId]", filterBean.getCityId() + "");
            }

            if (filterBean.getGenders() != 0) {
                params.put("find[gender]", filterBean.getGenders() + "");
            }
        }
        return getClient().getMingleList(getToken(), params);
    }


    /**
     * 获取聊天记录
     *
     * @param chatRoomId
     * @param messageId
     * @param isNew
     * @param profId
     * @return
     */

    public static Call<ChatMessageListBean> getChatHistoryList(String chatRoomId, String messageId,
            int isNew, String profId) {
        // Pages through one chat room 20 messages at a time, counted from messageId. The isNew
        // flag is sent unchanged as "new" and tells the server which side of that message to
        // return, so the same method serves both older and newer messages.
        Map<String, Object> params = new HashMap<>();
        params.put("chatRoomId", chatRoomId);
        params.put("limit", 20);
        params.put("messageId", messageId);
        params.put("new", isNew);
        params.put("profId", profId);
        return getClient().getChatHistoryList(getToken(), params);
    }


    /**
     * 上传聊天发送图片
     *
     * @param photoPath
     * @return
     */

    public static Call<UploadAttachmentDataBean> uploadAttachment(String photoPath) {
        File file = new File(photoPath);
        RequestBody requestFile =
            RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part body =
            MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        return getClient().uploadAttachment(getToken(), body);
    }

    /**
     * 上传附件
     *
     * @param file
     * @return
     */

    public static Call<UploadAttachmentDataBean> uploadAttachment(File file) {
        // fileToBytes loads the whole file into memory and returns null if it cannot be read.
        byte[] bytes = fileToBytes(file);
        // A file that could not be read goes as the body itself: reading it fails the call, which
        // then reaches the callback's onFailure instead of crashing here.
        RequestBody requestFile = bytes == null
            ? RequestBody.create(MediaType.parse("application/octet-stream"), file)
            : RequestBody.create(MediaType.parse("application/octet-stream"), bytes);
        MultipartBody.Part body =
            MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        return getClient().uploadAttachment(getToken(), body);
    }






    /**
     * 将文件转为byte[]数组
     */
    public static byte[] fileToBytes(File file) {
        // Copies the whole file into memory in 1024-byte chunks. Example: a 2500-byte file takes
        // reads of 1024, 1024 and 452 bytes, and the next read returns -1 and ends the loop.
        int byte_size = 1024;
        byte[] b = new byte[byte_size];
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(byte_size);
            int len = 0;
            // read returns how many bytes it filled, which can be fewer than the buffer, so only
            // the first len bytes of b are written on each pass.
            while ((len = fileInputStream.read(b)) != -1) {
                outputStream.write(b, 0, len);
            }
            fileInputStream.close();
            outputStream.close();
            // b now points to a new array sized to the whole file rather than to the 1024-byte
            // buffer.
            b = outputStream.toByteArray();
            return b;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 获取聊天列表
     *
     * @return
     */

    public static Call<ConversationDataBean> getChatList(int page) {
        Map<String, Object> param = new HashMap<>();
        // Chat list paging is by page number, sent as text with a fixed page size of 20.
        param.put("page", page + "");
        param.put("limit", "20");
        return getClient().getChatList(getToken(), param);
    }


    /**
     * 获取未读消息
     *
     * @return
     */
    public static Call<ChatMessageListBean> getNewMessage() {
        // Takes no parameters, so the server decides which messages count as unread for the
        // token's user.
        return getClient().getNewMessages(getToken());
    }

    /**
     * like
     *
     * @return
     */

    public static Call<BaseBean> likeUser(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", userId);
        return getClient().likeUser(getToken(), params);
    }


    /**
     * delete like
     *
     * @return
     */

    public static Call<BaseBean> deleteLikeUser(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", userId);
        return getClient().deleteLikeUser(getToken(), params);
    }


    /**
     * unlike
     *
     * @return
     */

    public static Call<BaseBean> unlikeUser(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", userId);
        return getClient().unlikeUser(getToken(), params);
    }


    /**
     * delete unlike
     *
     * @return
     */

    public static Call<BaseBean> deleteUnlikeUser(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", userId);
        return getClient().deleteUnlikeUser(getToken(), params);
    }



    /**
     * block
     *
     * @return
     */
    public static Call<BaseBean> blockUser(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", userId);
        return getClient().blockUser(getToken(), params);
    }


    /**
     * 举报
     *
     * @return
     */

    public static Call<BaseBean> reportUser(String userId, int typeId, String typeName) {
        Map<String, Object> param = new HashMap<>();
        param.put("userId", userId);
        param.put("typeId", typeId + "");
        param.put("typeName", typeName);
        // The report reason's name is sent both as typeName and as the report content. No separate
        // free text is sent.
        param.put("content", typeName);
        return getClient().reportUser(getToken(), param);
    }


    /**
     * 修改邮箱
     *
     * @return
     */
    public static Call<BaseBean> changeEmail(String email, String passwd) {
        Map<String, Object> param = new HashMap<>();
        param.put("email", email);
        param.put("passwd", passwd + "");
        return getClient().changeEmail(getToken(), param);
    }


    /**
     * 修改用户名
     *
     * @return
     */
    public static Call<BaseBean> changeUsername(String username) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        return getClient().changeUsername(getToken(), params);
    }

    /**
     * 修改密码
     *
     * @return
     */
    public static Call<BaseBean> changePassword(String oldPasswd, String newPasswd) {
        Map<String, Object> params = new HashMap<>();
        params.put("oldPasswd", oldPasswd);
        params.put("newPasswd", newPasswd + "");
        return getClient().changePassword(getToken(), params);
    }


    /**
     * 查看列表
     *
     * @return
     */
    public static Call<ConnectionDataBean> getILikeList(String lastId, int limit) {
        // Connection lists page by the id of the last item the caller already has, with a page
        // size chosen by the caller. The same pattern serves the block, like-me, passed and match
        // lists below.
        Map<String, Object> params = new HashMap<>();
        params.put("lastId", lastId);
        params.put("limit", limit + "");
        return getClient().getILikeList(getToken(), params);
    }


    /**
     * 查看列表
     *
     * @return
     */
    public static Call<ConnectionDataBean> getBlockList(String lastId, int limit) {
        Map<String, Object> params = new HashMap<>();
        params.put("lastId", lastId);
        params.put("limit", limit + "");
        return getClient().getBlockList(getToken(), params);
    }


    /**
     * 解除拉黑用户
     *
     * @return
     */
    public static Call<BaseBean> unblock(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", userId);
        return getClient().unblockUser(getToken(), params);
    }


    /**
     * 获取喜欢我的人的列表
     *
     * @return
     */
    public static Call<ConnectionDataBean> getLikeMeList(String lastId, int limit) {
        Map<String, Object> params = new HashMap<>();
        params.put("lastId", lastId);
        params.put("limit", limit + "");
        return getClient().getLikeMeList(getToken(), params);
    }


    /**
     * 获取跳过的人
     *
     * @return
     */
    public static Call<ConnectionDataBean> getPassedList(String lastId, int limit) {
        Map<String, Object> params = new HashMap<>();
        params.put("lastId", lastId);
        params.put("limit", limit + "");
        return getClient().getPassedList(getToken(), params);
    }


    /**
     * 获取匹配的人
     *
     * @return
     */
    public static Call<ConnectionDataBean> getMatchList(String lastId, int limit) {
        Map<String, Object> params = new HashMap<>();
        params.put("lastId", lastId);
        params.put("limit", limit + "");
        return getClient().getMatchList(getToken(), params);
    }

    /**
     * 隐藏个人信息
     *
     * @param hidden 隐藏个人信息
     * @return
     */

    public static Call<BaseBean> updateProfileHidden(String hidden) {
        // The hidden flag is passed to ApiService as its own argument instead of in a map.
        return getClient().updateProfileHidden(getToken(), hidden);
    }


    /**
     * delete
     *
     * @return
     */
    public static Call<BaseBean> deleteConversation(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return getClient().deleteConversation(getToken(), params);
    }

    /**
     * resetPassword
     *
     * @return
     */
    public static Call<BaseBean> resetPassword(String key, String code, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("code", code);
        params.put("password", password);
        return getClient().resetPassword(getToken(), params);
    }


    /**
     * logout
     *
     * @return
     */
    public static Call<BaseBean> loginOut() {
        HashMap<String, Object> params = new HashMap<>();
        // Tells the server to end the session for the current token. It differs from logOut below,
        // which only posts a local event and makes no request.
        return getClient().logOut(getToken(), params);
    }


    /**
     * redPoint
     *
     * @return
     */
    public static Call<NewPointDataBean> getRedPoint() {
        return getClient().getNewPoint(getToken());
    }


    /**
     * deleteRedPoint
     *
     * @return
     */

    public static Call<BaseBean> deleteRedPoint(String typeId, String id) {
        // Both the type id and the item id go to ApiService as separate arguments, so the server
        // knows which kind of marker to clear.
        return getClient().deleteNewPoint(getToken(), typeId, id);
    }

    /**
     * deleteNotification
     *
     * @return
     */

    public static Call<BaseBean> deleteNotification(String id) {
        return getClient().deleteNotification(getToken(), id);
    }


    /**
     * verifyPurchase
     *
     * @return
     */

    public static Call<PaymentResponse> verifyPurchase(String productId, String purchaseToken,
            String packgaeName) {
        // Sends the product id, the purchase token and the package name, so the server can check
        // the purchase and answer with a PaymentResponse.
        Map<String, Object> params = new HashMap<>();
        params.put("productId", productId);
        params.put("purchaseToken", purchaseToken);
        params.put("packageName", packgaeName);
        return getClient().verifyPurchase(getToken(), params);
    }

    /**
     * 说说列表
     *
     * @return
     */

    public static Call<MomentDataBean> getMomentList(String page) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", "20");
        return getClient().getMomentList(getToken(), params);
    }

    /**
     * userMoment
     *
     * @return
     */

    public static Call<MomentDataBean> getUserMomentList(String page, String userId) {
        // Uses the same ApiService endpoint as getMomentList and adds userId, which narrows the
        // feed to one user's moments.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", "20");
        params.put("userId", userId);
        return getClient().getMomentList(getToken(), params);
    }


    /**
     * like moment
     *
     * @return
     */

    public static Call<BaseBean> likeMoment(String momentId) {
        // The moment id is passed straight to ApiService. This and the other single-moment calls
        // below build no map.
        return getClient().likeMoment(getToken(), momentId);
    }

    /**
     * unlike monment
     *
     * @return
     */

    public static Call<BaseBean> unlikeMoment(String momentId) {
        return getClient().unlikeMoment(getToken(), momentId);
    }


    /**
     * block moment
     *
     * @return
     */

    public static Call<BaseBean> blockMoment(String momentId) {
        return getClient().blockMoment(getToken(), momentId);
    }

    /**
     * delete moment
     *
     * @return
     */
    public static Call<BaseBean> deleteMoment(String momentId) {
        return getClient().deleteMoment(getToken(), momentId);
    }


    /**
     * delete moment comment
     *
     * @return
     */
    public static Call<BaseBean> deleteComment(String commentId) {
        return getClient().deleteMomentComment(getToken(), commentId);
    }

    /**
     * moment detail
     *
     * @return
     */
    public static Call<MomentDetailBean> getMomentDetail(String momentId) {
        return getClient().getMomentDetail(getToken(), momentId);
    }

    /**
     * comment
     *
     * @return
     */
    public static Call<CommentResultDataBean> commentMoment(String momentId, String content) {
        // Sends the moment id as id and the comment text as content. The server's reply comes back
        // as a CommentResultDataBean.
        Map<String, Object> params = new HashMap<>();
        params.put("id", momentId);
        params.put("content", content);
        return getClient().commentMoment(getToken(), params);
    }


    /**
     * getMomentComment
     *
     * @return
     */

    public static Call<MomentCommentDataBean> getMomentComment(String momentId, String lastId) {
        // Pages through one moment's comments 20 at a time, counted from lastId.
        Map<String, Object> params = new HashMap<>();
        params.put("lastId", lastId);
        params.put("limit", "20");
        params.put("id", momentId);
        return getClient().getMomentCommentList(getToken(), params);
    }


    /**
     * 获取moment 通知
     *
     * @param lastId
     * @return
     */

    public static Call<NotificationDataBean> getMomentNotification(String lastId) {
        Map<String, Object> params = new HashMap<>();
        params.put("lastId", lastId);
        params.put("limit", "20");
        return getClient().getMomentNotification(getToken(), params);
    }

    /**
     * getMomemntLiker
     *
     * @return
     */

    public static Call<ConnectionDataBean> getMomentLiker(String lastId, String momentId) {
        Map<String, Object> params = new HashMap<>();
        params.put("lastId", lastId);
        params.put("limit", "20");
        params.put("id", momentId);
        return getClient().getMomentLiker(getToken(), params);
    }


    /**
     * Builds a multipart post in which each photo becomes a part named "file" and the text goes in
     * the content text part. A null or empty photo list sends no file parts, and empty content
     * sends no content part.
     */
    public static Call<BaseBean> postMoment(List<LocalMedia> photoList, String content) {
        List<MultipartBody.Part> mParts = new ArrayList<>();
        if (photoList != null && photoList.size() > 0) {
            for (int i = 0; i < photoList.size(); i++) {
                String photoPath = "";
                // A non-empty compressed path is preferred, so the smaller file is uploaded.
                // Otherwise the original file's real path is used.
                if (!TextUtils.isEmpty(photoList.get(i).getCompressPath())) {
                    photoPath = photoList.get(i).getCompressPath();
                } else {
                    photoPath = photoList.get(i).getRealPath();
                }
                File file = new File(photoPath);
                RequestBody requestFile =
                    RequestBody.create(MediaType.parse("image/jpeg"), file);
                MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                mParts.add(body);
            }
        }
        Map<String, RequestBody> mParams = new HashMap<>();
        if (!TextUtils.isEmpty(content)) {
            RequestBody requestBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), content);
            mParams.put("content", requestBody);
        }
        return getClient().postMoment(getToken(), mParams, mParts);
    }

    /**
     * 编辑的提交
     *
     * @param photoList
     * @param content
     * @return
     */

    public static Call<BaseBean> editAd(List<PhotoItemBean> photoList, String content,
            String momentId) {
        // Local photos are uploaded again as new "file" parts. Photos already on the server are
        // kept by listing their attachment ids in attachIdStr, so the server can tell which
        // existing attachments stay.
        List<MultipartBody.Part> mParts = new ArrayList<>();
        if (photoList != null && photoList.size() > 0) {
            for (int i = 0; i < photoList.size(); i++) {
                // Only photos still on the device are turned into file parts here. Remote ones are
                // handled below by id.
                if (photoList.get(i).isLocal()) {
                    File file = new File(photoList.get(i).getLocalUrl());
                    RequestBody requestFile =
                        RequestBody.create(MediaType.parse("image/jpeg"), file);
                    MultipartBody.Part body =
                        MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                    mParts.add(body);
                }
            }
        }
        Map<String, RequestBody> mParams = new HashMap<>();
        if (!TextUtils.isEmpty(content)) {
            RequestBody requestBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), content);
            mParams.put("content", requestBody);
        }

        // Joins the attachment ids of remote photos with commas. Example: remote ids 7 and 9 plus
        // one local photo give attachIdStr "7,9" and one file part. If every photo is local, an
        // empty attachIdStr is still sent.
        if (photoList != null && photoList.size() > 0) {
            String attachStr = "";
            for (int i = 0; i < photoList.size(); i++) {
                if (!photoList.get(i).isLocal()) {
                    attachStr += photoList.get(i).getAttachId() + ",";
                }
            }

            if (!TextUtils.isEmpty(attachStr)) {
                // Drops the trailing comma that the loop leaves after the last id, so "7,9,"
                // becomes "7,9". The emptiness test keeps substring from running on an empty
                // string.
                attachStr = attachStr.substring(0, attachStr.length() - 1);
            }
            RequestBody requestBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), attachStr);
            mParams.put("attachIdStr", requestBody);
        }

        // The moment id is always sent, so the server knows which moment to edit, and it must not
        // be null.
        RequestBody requestBody = RequestBody
            .create(MediaType.parse("multipart/form-data"), momentId);
        mParams.put("id", requestBody);

        return getClient().editMoment(getToken(), mParams, mParts);
    }


    /**
     * 根据经纬度查询地址
     *
     * @param latitude
     * @param longitude
     * @return
     */
    public static okhttp3.Call updateNewLocation(double latitude, double longitude) {
        // A fresh plain client, not the shared builder, so this request carries no app
        // credentials, authenticator or access token.
        OkHttpClient client = new OkHttpClient();
        String url = "https://maps.google.com/maps/api/geocode/json";
        // The coordinates are joined as "lat,lng". Example: 40.5 and -73.25 give
        // latlng=40.5,-73.25, along with sensor=true and English results.
        HttpUrl httpUrl = HttpUrl.parse(url).newBuilder()
            .addQueryParameter("latlng", latitude + "," + longitude).addQueryParameter("sensor", "true")
            .addQueryParameter("language", "en").build();

        // Returns the call without running it. The caller must execute or enqueue it and parse the
        // JSON body itself.
        return client.newCall(new Request.Builder().url(httpUrl).get().build());
    }


    public static void logOut() {
        // Makes no server request and only posts LogOutEvent, so listeners can clear the session.
        // refreshToken calls it when a token cannot be renewed.
        EventUtils.post(new LogOutEvent());
    }


}
