/*
 * Each method only describes a request. Retrofit builds an implementation whose methods return an
 * unstarted Call, which runs when the caller executes or enqueues it, and the converter of the
 * Retrofit instance parses the body into the named bean type. Nearly every method takes the token
 * first and then either a map of fields or one or two fixed fields, so the caller who fills the
 * map decides which fields a request carries. getAuth and refreshAuth have no token parameter. A
 * null token leaves access_token out of the URL instead of sending an empty value.
 */
package com.norvevio.blackdating.http;

import com.norvevio.blackdating.bean.ChatMessageListBean;
import com.norvevio.blackdating.bean.CommentResultDataBean;
import com.norvevio.blackdating.bean.ConnectionDataBean;
import com.norvevio.blackdating.bean.ConversationDataBean;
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
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.bean.TokenBean;
import com.galbeto.datinglibrary.bean.UploadAttachmentDataBean;
import com.galbeto.datinglibrary.bean.UploadPhotoDataBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit description of the API. Every path sits under RestClient.URL_VERSION. Reads are GET
 * requests with the parameters in the query; writes are form posts; uploads are multipart posts.
 * The access token always travels as the query parameter "access_token".
 */
public interface ApiService {

    /**
     * Client token grant. The server first answers 401, and the authenticator of RestClient
     * retries with the Basic credentials.
     */
    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/oauth/token")
    Call<TokenBean> getAuth(@FieldMap HashMap<String, Object> params);

    /**
     * Same endpoint as getAuth, with grant_type=refresh_token and the refresh token in the form.
     */
    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/oauth/token")
    Call<TokenBean> refreshAuth(@FieldMap Map<String, Object> params);

    /**
     * The map's entries become url-encoded form fields, each value sent through its toString. A
     * null key or value makes Retrofit throw while building the request, so an optional field has
     * to be left out of the map, not set to null.
     */
    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/login")
    Call<UserInfoBean> login(@Query("access_token") String token,
            @FieldMap Map<String, Object> params);

    /**
     * A read of the same kind: the map's entries become query parameters after access_token, with
     * the same null rule as form maps. It answers a bare BaseBean that has no payload type of its
     * own.
     */
    @GET(RestClient.URL_VERSION + "/user/check_email")
    Call<BaseBean> checkEmail(@Query("access_token") String token,
            @QueryMap Map<String, Object> params);

    /**
     * Same shape as checkEmail, on the username path.
     */
    @GET(RestClient.URL_VERSION + "/user/check_username")
    Call<BaseBean> checkUsername(@Query("access_token") String token,
            @QueryMap Map<String, Object> params);

    /**
     * Answers the same UserInfoBean type as login, so sign-up and sign-in results share one type.
     */
    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/register")
    Call<UserInfoBean> createAccount(@Query("access_token") String token,
            @FieldMap Map<String, Object> params);

    /**
     * Answers a VerifyCodeDataBean, while resetPassword answers only a BaseBean.
     */
    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/password/send_reset_link")
    Call<VerifyCodeDataBean> sendResetLink(@Query("access_token") String token,
            @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/password/reset")
    Call<BaseBean> resetPassword(@Query("access_token") String token,
            @FieldMap Map<String, Object> params);

    /**
     * Declared with HashMap, like getAuth, not with Map, so a caller holding another Map type has
     * to copy it into a HashMap first.
     */
    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/logout")
    Call<BaseBean> logOut(@Query("access_token") String token,
            @FieldMap HashMap<String, Object> params);

    /**
     * Answers UserProfileBean, the type updateLocation also returns, so both answers share one
     * type.
     */
    @GET(RestClient.URL_VERSION + "/user/profile")
    Call<UserProfileBean> getProfileInfo(@Query("access_token") String token,
            @QueryMap Map<String, Object> params);

    /**
     * One part named "file".
     */
    @Multipart
    @POST(RestClient.URL_VERSION + "/photo/upload")
    Call<UploadPhotoDataBean> uploadPhoto(@Query("access_token") String token,
            @Part MultipartBody.Part file);

    /**
     * Answers a bare BaseBean, and no photo list comes back in the answer.
     */
    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/photo/delete")
    Call<BaseBean> deletePhoto(@Query("access_token") String token,
            @FieldMap Map<String, Object> params);

    /**
     * Same form-post shape as deletePhoto, and again no photo list comes back.
     */
    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/photo/set_main")
    Call<BaseBean> setMainPhoto(@Query("access_token") String token,
            @FieldMap Map<String, Object> params);

    /**
     * The notice id goes in the form field "noticeId", next to the fields of the map.
     */
    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/notice/update_status")
    Call<BaseBean> updateNoticeStatus(@Query("access_token") String token,
            @Field("noticeId") String noticeId, @FieldMap Map<String, Object> params);

    /**
     * General profile update. Hiding the profile and changing its location have their own posts
     * below, and each has its own answer type.
     */
    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/profile/update")
    Call<BaseBean> updateProfile(@Query("access_token") String token,
            @FieldMap Map<String, Object> params);

    /**
     * Form field "hidden": "1" hides the profile, "0" shows it.
     */
    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/profile/update_hidden")
    Call<BaseBean> updateProfileHidden(@Query("access_token") String token,
            @Field("hidden") String hidden);

    /**
     * Form fields profile[countryId], profile[stateId] and profile[cityId]; answers the updated
     * profile.
     */
    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/profile/update_location")
    Call<UserProfileBean> updateLocation(@Query("access_token") String token,
            @FieldMap Map<String, Object> params);

    /**
     * Form post with a BaseBean answer, like the account changes that follow it.
     */
    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/feedback")
    Call<BaseBean> sendFeedback(@Query("access_token") String token,
            @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/user/delete_account")
    Call<BaseBean> deleteAccount(@Query("access_token") String token,
            @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/user/change_email")
    Call<BaseBean> changeEmail(@Query("access_token") String token,
            @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/user/change_username")
    Call<BaseBean> changeUsername(@Query("access_token") String token,
            @FieldMap Map<String, Object> params);

    /**
     * As with the other account changes, every field comes from the map and none is fixed by the
     * interface.
     */
    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/user/change_password")
    Call<BaseBean> changePassword(@Query("access_token") String token,
            @FieldMap Map<String, Object> params);

    /**
     * Query: lastId, refresh, limit and the find[...] filter fields.
     */
    @GET(RestClient.URL_VERSION + "/mingle/list")
    Call<MingleListDataBean> getMingleList(@Query("access_token") String token,
            @QueryMap Map<String, Object> params);

    /**
     * Liking and passing each have a create post and a delete post: like, delete_like, unlike and
     * delete_unlike. All four take their fields from the map and answer BaseBean.
     */
    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/user/like")
    Call<BaseBean> likeUser(@Query("access_token") String token,
            @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/user/delete_like")
    Call<BaseBean> deleteLikeUser(@Query("access_token") String token,
            @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/user/unlike")
    Call<BaseBean> unlikeUser(@Query("access_token") String token,
            @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/user/delete_unlike")
    Call<BaseBean> deleteUnlikeUser(@Query("access_token") String token,
            @FieldMap Map<String, Object> params);

    /**
     * Block and unblock are two separate posts, not one toggle.
     */
    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/user/block")
    Call<BaseBean> blockUser(@Query("access_token") String token,
            @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/user/unblock")
    Call<BaseBean> unblockUser(@Query("access_token") String token,
            @FieldMap Map<String, Object> params);

    /**
     * The report's fields come wholly from the map.
     */
    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/user/report")
    Call<BaseBean> reportUser(@Query("access_token") String token,
            @FieldMap Map<String, Object> params);

    /**
     * All five connection lists share ConnectionDataBean, which getMomentLiker also answers, so
     * all six answers have one type.
     */
    @GET(RestClient.URL_VERSION + "/connection/i_like")
    Call<ConnectionDataBean> getILikeList(@Query("access_token") String token,
            @QueryMap Map<String, Object> params);

    @GET(RestClient.URL_VERSION + "/connection/like_me")
    Call<ConnectionDataBean> getLikeMeList(@Query("access_token") String token,
            @QueryMap Map<String, Object> params);

    @GET(RestClient.URL_VERSION + "/connection/passed")
    Call<ConnectionDataBean> getPassedList(@Query("access_token") String token,
            @QueryMap Map<String, Object> params);

    @GET(RestClient.URL_VERSION + "/connection/match")
    Call<ConnectionDataBean> getMatchList(@Query("access_token") String token,
            @QueryMap Map<String, Object> params);

    @GET(RestClient.URL_VERSION + "/connection/block")
    Call<ConnectionDataBean> getBlockList(@Query("access_token") String token,
            @QueryMap Map<String, Object> params);

    /**
     * Query: chatRoomId, limit, messageId, new and profId.
     */
    @GET(RestClient.URL_VERSION + "/chat/history")
    Call<ChatMessageListBean> getChatHistoryList(@Query("access_token") String token,
            @QueryMap Map<String, Object> params);

    /**
     * Answers ConversationDataBean, while the two message reads answer ChatMessageListBean.
     */
    @GET(RestClient.URL_VERSION + "/chat/list")
    Call<ConversationDataBean> getChatList(@Query("access_token") String token,
            @QueryMap Map<String, Object> params);

    /**
     * Only the token is sent, so the request names no conversation or range. It answers the same
     * ChatMessageListBean as getChatHistoryList.
     */
    @GET(RestClient.URL_VERSION + "/chat/new_messages")
    Call<ChatMessageListBean> getNewMessages(@Query("access_token") String token);

    /**
     * One part named "file".
     */
    @Multipart
    @POST(RestClient.URL_VERSION + "/chat/upload_attachment")
    Call<UploadAttachmentDataBean> uploadAttachment(@Query("access_token") String token,
            @Part MultipartBody.Part file);

    /**
     * The conversation to delete is named in the map.
     */
    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/chat/delete_conversation")
    Call<BaseBean> deleteConversation(@Query("access_token") String token,
            @FieldMap Map<String, Object> params);

    /**
     * Only the token is sent.
     */
    @GET(RestClient.URL_VERSION + "/new_point")
    Call<NewPointDataBean> getNewPoint(@Query("access_token") String token);

    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/new_point/delete")
    Call<BaseBean> deleteNewPoint(@Query("access_token") String token,
            @Field("typeId") String typeId, @Field("id") String id);

    /**
     * One fixed form field, id; a null id leaves it out.
     */
    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/notification/delete")
    Call<BaseBean> deleteNotification(@Query("access_token") String token,
            @Field("id") String id);

    /**
     * Answers PaymentResponse, the one call in this interface with that type.
     */
    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/payment/verify")
    Call<PaymentResponse> verifyPurchase(@Query("access_token") String token,
            @FieldMap Map<String, Object> params);

    /**
     * Query: page, limit and, for one user's moments, userId.
     */
    @GET(RestClient.URL_VERSION + "/moment/list")
    Call<MomentDataBean> getMomentList(@Query("access_token") String token,
            @QueryMap Map<String, Object> params);

    /**
     * The moment id goes into the query as id, next to access_token; a null id leaves the
     * parameter out.
     */
    @GET(RestClient.URL_VERSION + "/moment/detail")
    Call<MomentDetailBean> getMomentDetail(@Query("access_token") String token,
            @Query("id") String momentId);

    /**
     * Like, unlike, block and delete of a moment each send only the form field id, holding the
     * moment id, and each answers BaseBean.
     */
    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/moment/like")
    Call<BaseBean> likeMoment(@Query("access_token") String token,
            @Field("id") String momentId);

    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/moment/unlike")
    Call<BaseBean> unlikeMoment(@Query("access_token") String token,
            @Field("id") String momentId);

    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/moment/block")
    Call<BaseBean> blockMoment(@Query("access_token") String token,
            @Field("id") String momentId);

    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/moment/delete")
    Call<BaseBean> deleteMoment(@Query("access_token") String token,
            @Field("id") String momentId);

    /**
     * Form field "id" holds the comment id.
     */
    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/moment/comment/delete")
    Call<BaseBean> deleteMomentComment(@Query("access_token") String token,
            @Field("id") String commentId);

    /**
     * Form fields: id (the moment) and content.
     */
    @FormUrlEncoded
    @POST(RestClient.URL_VERSION + "/moment/comment")
    Call<CommentResultDataBean> commentMoment(@Query("access_token") String token,
            @FieldMap Map<String, Object> params);

    /**
     * The map carries the query fields of the comment list.
     */
    @GET(RestClient.URL_VERSION + "/moment/comment/list")
    Call<MomentCommentDataBean> getMomentCommentList(@Query("access_token") String token,
            @QueryMap Map<String, Object> params);

    /**
     * Answers NotificationDataBean, which no other call in this interface returns.
     */
    @GET(RestClient.URL_VERSION + "/moment/notification")
    Call<NotificationDataBean> getMomentNotification(@Query("access_token") String token,
            @QueryMap Map<String, Object> params);

    /**
     * The likers of a moment come back as ConnectionDataBean, the same type as the connection
     * lists.
     */
    @GET(RestClient.URL_VERSION + "/moment/liker")
    Call<ConnectionDataBean> getMomentLiker(@Query("access_token") String token,
            @QueryMap Map<String, Object> params);

    /**
     * Parts: "content" (text, optional) and any number of "file" images.
     */
    @Multipart
    @POST(RestClient.URL_VERSION + "/moment/post")
    Call<BaseBean> postMoment(@Query("access_token") String token,
            @PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files);

    /**
     * Parts: "id" (the moment), "content" and "attachIdStr" (the kept attachments, comma
     * separated) when given, and any number of new "file" images.
     */
    @Multipart
    @POST(RestClient.URL_VERSION + "/moment/edit")
    Call<BaseBean> editMoment(@Query("access_token") String token,
            @PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files);
}
