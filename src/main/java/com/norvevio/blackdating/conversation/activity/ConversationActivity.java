/*
 * Runs a one-to-one chat screen whose message list keeps the newest message at index 0 and draws
 * it at the bottom through a reversed layout. On opening, a page of cached messages is read on a
 * background thread and handed to a handler, which then asks the server for anything newer; an
 * empty cache switches paging to server history, and fetched messages are saved back to the cache.
 * Text, photo and voice messages go out as JSON over the inherited websocket, photo and voice only
 * after their file upload succeeds, and each first appears as a local entry tagged with a random
 * local id. Incoming socket messages either confirm such an entry, join this list, or raise the
 * unread count of another conversation. Sending is gated for non-members, and the screen also
 * offers report, block and voice playback.
 */
package com.norvevio.blackdating.conversation.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.ChatMessageBean;
import com.norvevio.blackdating.bean.ChatMessageListBean;
import com.norvevio.blackdating.bean.ChatProfileInfo;
import com.norvevio.blackdating.bean.ConversationItemBean;
import com.norvevio.blackdating.bean.MessageBaseBean;
import com.norvevio.blackdating.bean.MessageReceiveBean;
import com.norvevio.blackdating.bean.MessageSendBean;
import com.norvevio.blackdating.bean.UnreadMessageCountBean;
import com.norvevio.blackdating.bean.UserProfileBean;
import com.norvevio.blackdating.bean.UserProfileDetailBean;
import com.norvevio.blackdating.cache.RateUsStatusStore;
import com.norvevio.blackdating.cache.RateUsTimeStore;
import com.norvevio.blackdating.cache.SendMessageTimeStore;
import com.norvevio.blackdating.cache.SendMessageUserStore;
import com.norvevio.blackdating.conversation.MediaManager;
import com.norvevio.blackdating.conversation.MsgType;
import com.norvevio.blackdating.conversation.adapter.ConversationMessageAdapter;
import com.norvevio.blackdating.db.MessageCountDbHelper;
import com.norvevio.blackdating.db.MessageDbHelper;
import com.norvevio.blackdating.dialog.RateUsDialog;
import com.norvevio.blackdating.dialog.ReportAndBlockDialog;
import com.norvevio.blackdating.dialog.ReportDialog;
import com.norvevio.blackdating.dialog.ViewMessagePhotoDialog;
import com.norvevio.blackdating.event.BlockUserEvent;
import com.norvevio.blackdating.event.ReceiveNewMessageEvent;
import com.norvevio.blackdating.event.RefreshRedPointEvent;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.payment.activity.PaymentActivity;
import com.norvevio.blackdating.userinfo.activity.UserProfileActivity;
import com.norvevio.blackdating.utils.GlideEngine;
import com.norvevio.blackdating.utils.ImageFileCompressEngine;
import com.norvevio.blackdating.utils.MessageUtils;
import com.norvevio.blackdating.view.RecordProgressView;
import com.norvevio.blackdating.view.RecyclerViewNoBugLinearLayoutManager;
import com.norvevio.blackdating.websocket.AbsWebSocketActivity;
import com.norvevio.blackdating.websocket.ErrorResponse;
import com.norvevio.blackdating.websocket.Response;
import com.galbeto.datinglibrary.app.BasePermissionListener;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.bean.UploadAttachmentDataBean;
import com.galbeto.datinglibrary.menu.MenuItemEnum;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.utils.LoadPhotoUtils;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.utils.TimeUtils;
import com.galbeto.datinglibrary.utils.ToastUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.view.DetectDelEventEditText;
import com.galbeto.datinglibrary.view.SoftKeyBoardListener;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;

/**
 * The activity is its own pull-to-refresh listener, so pulling the list down calls onRefresh to
 * load older messages.
 */
@BindLayoutById(layoutId = "activity_conversation")
public class ConversationActivity extends AbsWebSocketActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    @BindViewById
    private SwipeRefreshLayout swipeRefreshLayout;
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private SimpleDraweeView sdvAvatar;
    @BindViewById
    private RecyclerView rvMessageList;
    @BindViewById
    private DetectDelEventEditText etContent;
    @BindViewById
    private TextView tvSend;
    @BindViewById
    private ImageView ivMore, ivAddPhoto, ivAddVoice, ivStartRecord;
    @BindViewById
    private LinearLayout lnlAddVoice, lnlContent;
    @BindViewById
    private RecordProgressView recordProgress;
    @BindViewById
    private TextView tvDisconnectTip;
    @BindViewById
    private View rl_bottom;

    /**
     * Set from intent extras in getExtraData before initUI reads them; userId is the other party
     * of the chat, not the signed-in user.
     */
    private String chatRoomId, username, userId;
    /**
     * Starts as the avatar passed in the intent; when that is empty, the profile response fills it
     * in.
     */
    private String avatarUrl;

    private ConversationMessageAdapter mAdapter;
    /**
     * The adapter is given this same list, so every add or remove here must be followed by a
     * notify call. Index 0 is the newest message: local sends, socket arrivals and synced newer
     * messages go to the front, while older pages from the cache or server go to the end.
     */
    private List<ChatMessageBean> messageList = new ArrayList<>();
    /**
     * Row offset of the next cached page for this chat room. It grows by one page per pull and by
     * the number of newer messages synced and saved, so the next page skips rows already shown.
     */
    private int dbOffset = 0;
    /**
     * Cache page size as this class reads it: a page with fewer rows than this is taken as the
     * last one in the cache.
     */
    private static final int DB_OFFSET_SIZE = 20;

    /**
     * What-codes for the handler: a finished cache read, and a photo picked from the gallery.
     */
    private final int GET_MESSAGE_FROM_CACHE = 1;
    private final int CHOOSE_PHOTO_FROM_GALLERY = 2;
    /**
     * Only the first non-empty load, from cache or server, scrolls to the newest message.
     */
    private boolean isFirstLoad = true;
    /**
     * Chooses where onRefresh reads older messages: true reads the next cache page, false goes to
     * the server. It turns false once a cache page comes back short or empty and is not set back.
     */
    private boolean isCacheHasData = true;
    /**
     * Toggled by taps on the record button and cleared by the recorder's finish and cancel
     * callbacks, so the next tap knows whether to start or stop.
     */
    private boolean isRecording;

    /**
     * Kept so onDestroy can cancel requests still in flight.
     */
    private Call syncNewestMessageCall;
    private Call requestHistoryCall;
    private Call blockUserCall;
    private Call reportUserCall;
    private Call requestProfileCall;
    /**
     * Profile of the other user; null until requestUserProfile succeeds. The avatar click and the
     * sending gate both check it, and the gate treats null as no mutual like.
     */
    private UserProfileDetailBean detailBean;
    /**
     * Icon of the clip now playing; non-null means a clip is playing, and currentPlayState records
     * which side it is on so the right still frame can be put back.
     */
    private ImageView ivAudio;
    private int currentPlayState;
    private static final int PLAY_NONE = 0;
    private static final int PLAY_LEFT = 1;
    private static final int PLAY_RIGHT = 2;

    /**
     * Photo picked in the gallery; set in onResult before the handler calls createImageMessage,
     * and read again by uploadPhoto.
     */
    private LocalMedia image;

    /**
     * Shows the photo at once as a local entry with a loading state, then uploads it; the random
     * local id ties the later socket echo to this entry.
     */
    private void createImageMessage() {
        ChatMessageBean bean = new ChatMessageBean();
        bean.setChatroomId(chatRoomId);
        bean.setMessage("[Photo]");
        // The creation time comes from TimeUtils as a string and is parsed to a long, the same as
        // for voice and text entries.
        bean.setCreated(Long.parseLong(TimeUtils.getTimeStamp(System.currentTimeMillis())));
        bean.setType(MsgType.MSG_TYPE_IMAGE);
        // The compressed file is preferred; when the picker produced none, the original path is
        // shown.
        bean.setLocalUrl(!TextUtils.isEmpty(image.getCompressPath()) ? image.getCompressPath() : image.getRealPath());

        //send info
        ChatProfileInfo info = new ChatProfileInfo();
        // The sender carries only the signed-in user's avatar and id here, while the voice and
        // text entries also set name and gender.
        UserProfileDetailBean selfDetailBean = TgerApp.getCurrentUser().getDetailBean();
        info.setAvatar(selfDetailBean.getAvatar());
        info.setUserId(selfDetailBean.getUserId());
        bean.setSender(info);

        bean.setLocalData(true);
        bean.setShowLoading(true);
        bean.setLocal_id(UUID.randomUUID().toString());
        // Index 0 is drawn at the bottom by the reversed layout, so the new entry appears under
        // the newest message.
        messageList.add(0, bean);
        mAdapter.notifyItemInserted(0);
        rvMessageList.scrollToPosition(0);

        uploadPhoto(bean, bean.getLocal_id());
    }

    /**
     * The file is uploaded first, and the message is then sent with the returned attachment id and
     * URL. The websocket echo later clears the loading state. A failed upload is reported and its
     * entry taken off the list, as nothing was sent.
     */
    private void uploadPhoto(ChatMessageBean messageBean, String localId) {
        // Uses the same compressed-or-original choice as the local entry, so the uploaded file
        // matches the one shown.
        RestClient.uploadAttachment(!TextUtils.isEmpty(image.getCompressPath()) ? image.getCompressPath() : image.getRealPath())
                .enqueue(new CustomCallBack<UploadAttachmentDataBean>() {
                    @Override
                    public void onSuccess(Call call, UploadAttachmentDataBean bean) {
                        // The uploaded URL is kept on the list entry; when the echo arrives,
                        // onMessageResponse copies it into the saved record as its local URL.
                        messageBean.setUrl(bean.getData().getUrl());
                        messageBean.setMessage("[Photo]");
                        sendImageMessage(bean, localId);

                    }

                    @Override
                    public void onError(BaseBean bean) {
                        takeOffUnsent(messageBean, bean.getMessage());
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        super.onFailure(call, t);
                        takeOffUnsent(messageBean, ViewUtils.getString(R.string.label_upload_photo_failed_tip));
                    }
                });

    }

    /**
     * A failed upload sent nothing: the reason is shown and the unsent entry taken off the list.
     */
    private void takeOffUnsent(ChatMessageBean messageBean, String tip) {
        ToastUtils.textToast(tip);
        messageList.remove(messageBean);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the websocket payload for a photo: messageType "2", the attachment id and URL from
     * the upload, and the local id that the echo carries back. Its text label differs from the
     * "[Photo]" shown locally.
     */
    private void sendImageMessage(UploadAttachmentDataBean bean, String localId) {
        MessageSendBean messageSendBean = new MessageSendBean();
        messageSendBean.setMessageType("2");
        messageSendBean.setType("send");
        messageSendBean.setToUid(userId);
        messageSendBean.setAttachId(bean.getData().getAttachId());
        messageSendBean.setUrl(bean.getData().getUrl());
        messageSendBean.setLocalId(localId);
        messageSendBean.setMessage("[Image]");
        // sendText comes from the websocket base class and takes the JSON string.
        sendText(JSONObject.toJSONString(messageSendBean));
    }

    /**
     * Created with the activity, so it runs on the main thread; the cache thread posts its result
     * here because the list and views may only be touched there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == GET_MESSAGE_FROM_CACHE) {
                List<ChatMessageBean> list = (List<ChatMessageBean>) message.obj;
                if (list != null && list.size() > 0) {
                    // A cache page holds older messages, so it is appended at the end.
                    messageList.addAll(list);
                    mAdapter.notifyDataSetChanged();

                    if (isFirstLoad) {
                        isFirstLoad = false;
                        rvMessageList.scrollToPosition(0);
                    }
                    // Example: a page of 12 rows is shorter than 20, so the cache is used up and
                    // later pulls go to the server.
                    if (list.size() < DB_OFFSET_SIZE) {
                        isCacheHasData = false;
                    }
                    // Stops the pull spinner here; on the empty branch the server request stops it
                    // when it finishes.
                    swipeRefreshLayout.setRefreshing(false);

                    // Runs after every non-empty page, anchored on the message now at index 0.
                    syncNewestMessage();
                } else {
                    // Nothing in the cache at this offset, so paging switches to the server from
                    // here on.
                    isCacheHasData = false;
                    requestHistoryForNet();
                }
            } else if (message.what == CHOOSE_PHOTO_FROM_GALLERY) {
                // The picked photo is turned into an entry on the handler's thread.
                createImageMessage();
            }
            return false;
        }
    });

    @Override
    protected void initUI() {

        tvTitle.setText(username);
        tvTitle.setVisibility(View.VISIBLE);

        ivMore.setVisibility(View.VISIBLE);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(ViewUtils.getColor(R.color.colorPrimary));

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Any edit also hides the voice panel, so the typing and recording panels are not open
            // together.
            @Override
            public void afterTextChanged(Editable editable) {
                //show the send button only when the edittext has text
                if (TextUtils.isEmpty(editable.toString())) {
                    ivAddPhoto.setVisibility(View.VISIBLE);
                    ivAddVoice.setVisibility(View.VISIBLE);
                    tvSend.setVisibility(View.GONE);
                } else {
                    ivAddPhoto.setVisibility(View.GONE);
                    ivAddVoice.setVisibility(View.GONE);
                    tvSend.setVisibility(View.VISIBLE);
                }

                lnlAddVoice.setVisibility(View.GONE);
            }
        });

        new SoftKeyBoardListener(ConversationActivity.this).setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Keeps the newest message in view above the keyboard and closes the voice panel.
                rvMessageList.scrollToPosition(0);
                lnlAddVoice.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
            }
        });

        // Both callbacks clear isRecording, so the next tap on the record button starts a new
        // recording.
        recordProgress.setFinishedListener(new RecordProgressView.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath, int time) {
                isRecording = false;
                createAudioMessage(audioPath, time);
            }

            @Override
            public void onCancelRecord() {
                isRecording = false;
            }
        });

        // Must come before the cache read, since the handler that receives the page uses mAdapter.
        initMessageList();

        requestHistoryChatFromCache();

        requestUserProfile();

        // May be empty when the intent carried no avatar; the profile response loads one then.
        LoadPhotoUtils.loadImage(sdvAvatar, avatarUrl);
    }

    /**
     * Fetches the other user's profile for the header avatar, the sending gate and the list avatar
     * click.
     */
    private void requestUserProfile() {
        requestProfileCall = RestClient.getProfileInfo(userId);
        requestProfileCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call call, UserProfileBean bean) {
                if (bean != null && bean.getData() != null) {
                    detailBean = bean.getData();
                    // Fills the avatar only when the intent gave none, and redraws the list.
                    if (TextUtils.isEmpty(avatarUrl)) {
                        avatarUrl = detailBean.getAvatar();
                        LoadPhotoUtils.loadImage(sdvAvatar, avatarUrl);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(BaseBean bean) {
                // A profile error with this code hides the input bar and shows the hidden-profile
                // tip; the hidden bar is what reconnectMessage and onConnected later check to keep
                // that tip. Other errors are ignored.
                if ("30001034".equals(bean.getCode())) {
                    rl_bottom.setVisibility(View.GONE);
                    tvDisconnectTip.setVisibility(View.VISIBLE);
                    tvDisconnectTip.setText(ViewUtils.getString(R.string.label_profile_hidden_tip));
                }
            }
        });
    }

    /**
     * A recording whose file is missing is dropped without any entry. Otherwise the clip is shown
     * as a local entry with its duration and a loading state before upload.
     */
    private void createAudioMessage(String audioPath, int time) {
        if(!new File(audioPath).exists()){
            return;
        }
        ChatMessageBean bean = new ChatMessageBean();
        bean.setChatroomId(chatRoomId);
        bean.setMessage("[Audio]");
        bean.setCreated(Long.parseLong(TimeUtils.getTimeStamp(System.currentTimeMillis())));
        bean.setType(MsgType.MSG_TYPE_VOICE);
        bean.setLocalUrl(audioPath);
        //send info
        ChatProfileInfo info = new ChatProfileInfo();
        UserProfileDetailBean selfDetailBean = TgerApp.getCurrentUser().getDetailBean();
        info.setName(selfDetailBean.getUsername());
        info.setUserId(selfDetailBean.getUserId());
        info.setAvatar(selfDetailBean.getAvatar());
        // The gender id is narrowed to int for the sender info.
        info.setGender((int) selfDetailBean.getGender().getId());
        bean.setSender(info);

        bean.setLocalData(true);
        bean.setShowLoading(true);
        bean.setDuration(time);
        bean.setLocal_id(UUID.randomUUID().toString());
        messageList.add(0, bean);
        mAdapter.notifyItemInserted(0);
        rvMessageList.scrollToPosition(0);

        uploadAudio(audioPath, bean, time, bean.getLocal_id());
    }

    /**
     * Same flow as uploadPhoto, but the upload takes a File, and a network failure shows the
     * offline text.
     */
    private void uploadAudio(String audioPath, ChatMessageBean messageBean, int time, String localId) {
        RestClient.uploadAttachment(new File(audioPath))
                .enqueue(new CustomCallBack<UploadAttachmentDataBean>() {
                    @Override
                    public void onSuccess(Call call, UploadAttachmentDataBean bean) {
                        // Stored on the entry so the echo handler can save it as the local URL.
                        messageBean.setUrl(bean.getData().getUrl());
                        sendAudioMessage(bean, time, localId);
                    }

                    @Override
                    public void onError(BaseBean bean) {
                        takeOffUnsent(messageBean, bean.getMessage());
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        super.onFailure(call, t);
                        takeOffUnsent(messageBean, ViewUtils.getString(R.string.network_offline_msg));
                    }
                });
    }

    /**
     * Voice payload: messageType "3", the duration as a string and the uploaded attachment, plus
     * the local id for matching the echo.
     */
    private void sendAudioMessage(UploadAttachmentDataBean bean, int time, String localId) {
        MessageSendBean messageSendBean = new MessageSendBean();
        messageSendBean.setMessageType("3");
        messageSendBean.setType("send");
        messageSendBean.setToUid(userId);
        messageSendBean.setDuration("" + time);
        messageSendBean.setAttachId(bean.getData().getAttachId());
        messageSendBean.setUrl(bean.getData().getUrl());
        messageSendBean.setLocalId(localId);
        messageSendBean.setMessage("[Voice]");
        sendText(JSONObject.toJSONString(messageSendBean));
    }

    /**
     * Reads one page at the current dbOffset off the main thread and posts the list, null or empty
     * included, to the handler, which decides what to load next.
     */
    private void requestHistoryChatFromCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ChatMessageBean> messageListDb = MessageDbHelper.getMessageList(chatRoomId, dbOffset);
                Message message = new Message();
                message.what = GET_MESSAGE_FROM_CACHE;
                message.obj = messageListDb;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Anchors on the history id of the message at index 0 and passes 1, and the results are placed
     * before all shown messages as newer ones. A failed request leaves the list as it is.
     */
    private void syncNewestMessage() {
        // With nothing shown there is no anchor, so nothing is asked.
        if (messageList.size() == 0) {
            return;
        }
        String messageId = messageList.get(0).getHistoryId();
        syncNewestMessageCall = RestClient.getChatHistoryList(chatRoomId, messageId, 1, userId);
        syncNewestMessageCall.enqueue(new CustomCallBack<ChatMessageListBean>() {
            @Override
            public void onSuccess(Call call, ChatMessageListBean bean) {
                if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                    // The batch goes in front of everything shown, in the order the server
                    // returned it.
                    messageList.addAll(0, bean.getData());
                    mAdapter.notifyDataSetChanged();
                    rvMessageList.scrollToPosition(0);

                    // Fetched messages are tagged with the signed-in user and saved, so the next
                    // opening can load them from the cache. They sit before the cached pages, so
                    // the next page starts that many rows further on.
                    dbOffset += bean.getData().size();
                    for (int i = 0; i < bean.getData().size(); i++) {
                        bean.getData().get(i).setCurrentUserId(TgerApp.getCurrentUser().getData().getUserId());
                        MessageDbHelper.saveMessage(bean.getData().get(i));
                    }

                }
            }

            @Override
            public void onError(BaseBean bean) {

            }
        });

    }

    /**
     * Pages back through the server: anchors on the history id of the last, oldest message shown
     * and passes 0, and the results are appended at the end.
     */
    private void requestHistoryForNet() {
        //get history id
        String messageId;
        if (messageList.size() > 0) {
            messageId = messageList.get(messageList.size() - 1).getHistoryId();
        } else {
            // An empty list sends the anchor "0".
            messageId = "" + 0;
        }

        requestHistoryCall = RestClient.getChatHistoryList(chatRoomId, messageId, 0, userId);
        requestHistoryCall.enqueue(new CustomCallBack<ChatMessageListBean>() {
            @Override
            public void onSuccess(Call call, ChatMessageListBean bean) {
                if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                    messageList.addAll(bean.getData());
                    mAdapter.notifyDataSetChanged();
                    if (isFirstLoad) {
                        isFirstLoad = false;
                        rvMessageList.scrollToPosition(0);
                    }

                    // Saved with the signed-in user's id so the cache holds them, but dbOffset is
                    // left alone because this path runs only after the cache has been used up.
                    for (int i = 0; i < bean.getData().size(); i++) {
                        bean.getData().get(i).setCurrentUserId(TgerApp.getCurrentUser().getData().getUserId());
                        MessageDbHelper.saveMessage(bean.getData().get(i));
                    }
                }
            }

            @Override
            public void onFinish(Call<ChatMessageListBean> call) {
                super.onFinish(call);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(BaseBean bean) {
            }
        });
    }

    /**
     * Reads the chat user name, room id, other user's id and avatar from the intent; a missing
     * extra leaves its field null.
     */
    @Override
    protected void getExtraData() {
        super.getExtraData();
        username = getIntent().getStringExtra("INTENT_CHAT_CHAT_USER_NAME");
        chatRoomId = getIntent().getStringExtra("INTENT_CHAT_ROOM_ID");
        userId = getIntent().getStringExtra("INTENT_CHAT_USER_ID");
        avatarUrl = getIntent().getStringExtra("INTENT_CHAT_CHAT_AVATAR_URL");
    }

    private void initMessageList() {
        // Reversed with stack-from-end, so index 0 sits at the bottom and the list opens at its
        // end, as a chat reads.
        LinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, true);
        manager.setStackFromEnd(true);
        rvMessageList.setLayoutManager(manager);

        // The adapter shares messageList and gets the avatar as known at this point.
        mAdapter = new ConversationMessageAdapter(this, messageList, avatarUrl);
        mAdapter.setChatItemClickListener(new ConversationMessageAdapter.ChatItemClickListener() {
            @Override
            public void imageLeftItemClick(String url) {
                showViewPhotoDialog(url, false);
            }

            @Override
            public void imageRightItemClick(String url) {
                showViewPhotoDialog(url, true);
            }

            @Override
            public void voiceRightItemClick(ImageView ivAudio, String voiceUrl, String path) {
                playVoice(ivAudio, voiceUrl, path, true);
            }

            @Override
            public void voiceLeftItemClick(ImageView ivAudio, String voiceUrl, String path) {
                playVoice(ivAudio, voiceUrl, path, false);
            }

            @Override
            public void avatarLeftItemClick() {
                // Opens the profile only once it has loaded and is not marked hidden.
                if(detailBean != null && detailBean.getHidden() != 1){
                    Intent intent = new Intent(ConversationActivity.this, UserProfileActivity.class);
                    intent.putExtra("INTENT_USER_PROFILE_USER_ID", userId);
                    startActivity(intent);
                }
            }
        });
        rvMessageList.setAdapter(mAdapter);
        rvMessageList.scrollToPosition(0);
    }

    /**
     * isSender tells the dialog whether the photo is the signed-in user's; its more button closes
     * it and opens the report dialog.
     */
    private void showViewPhotoDialog(String url, boolean isSender) {
        ViewMessagePhotoDialog dialog = new ViewMessagePhotoDialog(mActivity, url, isSender);
        dialog.setOnMoreClickListener(new ViewMessagePhotoDialog.OnMoreClickListener() {
            @Override
            public void onMoreClick() {
                showReportDialog();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Works as a toggle over all clips. If any clip is playing, a tap stops it and restores its
     * still icon, even when the tap is on another clip; that tap plays nothing, so a second tap
     * starts the new one. Otherwise the tapped clip's icon animates and the clip plays.
     */
    private void playVoice(ImageView ivAudio, String url, String path, boolean isRight) {
        if (this.ivAudio != null) {
            // Picks the still frame by the side recorded when playback started, not by the side of
            // the tapped item.
            this.ivAudio.setBackgroundResource(currentPlayState == PLAY_RIGHT ? R.mipmap.audio_animation_list_right_3 : R.mipmap.audio_animation_list_left_3);
            this.ivAudio = null;
            currentPlayState = PLAY_NONE;
            MediaManager.reset();
        } else {
            this.ivAudio = ivAudio;
            currentPlayState = isRight ? PLAY_RIGHT : PLAY_LEFT;
            // Resets the player before the new clip so only one sound plays.
            MediaManager.reset();
            this.ivAudio.setBackgroundResource(isRight ? R.drawable.audio_animation_right_list : R.drawable.audio_animation_left_list);
            // The cast relies on the background just set being an animation-list drawable.
            AnimationDrawable anim = (AnimationDrawable) this.ivAudio.getBackground();
            anim.start();
            // A non-empty local recording path is played in preference to the URL.
            if(!TextUtils.isEmpty(path)){
                url = path;
            }
            Log.d("path", url);
            MediaManager.playSound(this, url, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // onDestroy frees the player, so playback does not finish after the screen
                    // has gone; should the screen be gone, nothing is touched.
                    if (mActivity == null) {
                        return;
                    }
                    // Restores the still icon for the side captured when playback began, frees the
                    // player and clears the playing state so the next tap starts a clip.
                    ConversationActivity.this.ivAudio.setBackgroundResource(isRight ? R.mipmap.audio_animation_list_right_3 : R.mipmap.audio_animation_list_left_3);
                    MediaManager.release();
                    ConversationActivity.this.ivAudio = null;
                    currentPlayState = PLAY_NONE;
                }
            });
        }
    }

    /**
     * Only the first picked item is used; a null or empty result and a cancel leave everything as
     * it was.
     */
    private OnResultCallbackListener onResultCallbackListener = new OnResultCallbackListener<LocalMedia>() {
        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            if (result == null || result.size() <= 0)
                return;
            image = result.get(0);
            // The pick is handed to the handler, which builds the entry and starts the upload.
            handler.sendEmptyMessage(CHOOSE_PHOTO_FROM_GALLERY);
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Handles the back, send, photo, voice panel, record, more, disconnect tip and avatar taps;
     * the ids listed here are what wire each view to this method.
     */
    @OnClickEvent(ids = {"ivBack", "tvSend", "ivAddPhoto", "ivAddVoice", "ivStartRecord", "ivMore",
            "tvDisconnectTip","sdvAvatar"})
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (R.id.ivBack == viewId) {
            finish();
        } else if (viewId == R.id.tvSend) {
            // The gate is checked before each send path; a refusal opens the payment screen
            // instead.
            if (isCanSendMessage()) {
                createTextMessage();
                // Cleared only after createTextMessage has read the text; clearing also fires
                // afterTextChanged, which brings back the photo and voice buttons.
                etContent.setText("");
            } else {
                goToUpgrade();
            }
        } else if (viewId == R.id.ivAddPhoto) {
            if (isCanSendMessage()) {
                try {
                    // Opens the gallery for images, single selection returning right away, with
                    // compression; the result arrives in onResultCallbackListener.
                    PictureSelector.create(mActivity)
                            .openGallery(SelectMimeType.ofImage())
                            .setSelectionMode(1)
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .isDirectReturnSingle(true)
                            .setCompressEngine(new ImageFileCompressEngine())
                            .forResult(onResultCallbackListener);
                    lnlAddVoice.setVisibility(View.GONE);
                } catch (Exception e) {
                    // Any exception from the picker is only printed, and no message is started.
                    e.printStackTrace();
                }
            } else {
                goToUpgrade();
            }
        } else if (viewId == R.id.ivAddVoice) {
            if (isCanSendMessage()) {
                lnlAddVoice.setVisibility(View.VISIBLE);
                ScreenUtils.hideSoftKeyboardIfShow(this);
            } else {
                goToUpgrade();
            }
        } else if (viewId == R.id.ivStartRecord) {
            String writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            String recordPermission = Manifest.permission.RECORD_AUDIO;
            String readPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
            String[] permissions = {writePermission, readPermission, recordPermission};
            // Storage and record-audio permissions are requested on each tap. Whether they are
            // granted now or onLessTarget is called, the tap toggles recording: the first starts
            // it, the next ends it with true, and the recorder's finish callback then creates the
            // voice message. A denial leaves recording untouched.
            requestRunTimePermission(permissions, new BasePermissionListener(mContext) {
                @Override
                public void onGranted() {
                    super.onGranted();
                    if (!isRecording) {
                        isRecording = true;
                        recordProgress.startRecord();
                    } else {
                        isRecording = false;
                        recordProgress.endRecord(true);
                    }
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    super.onDenied(deniedPermissions);
                }

                @Override
                public void onLessTarget() {
                    super.onLessTarget();
                    if (!isRecording) {
                        isRecording = true;
                        recordProgress.startRecord();
                    } else {
                        isRecording = false;
                        recordProgress.endRecord(true);
                    }
                }

                @Override
                public void onGranted(List<String> grantedPermission) {
                    super.onGranted(grantedPermission);
                }
            });
            // Hides the keyboard right after the request, without waiting for its result.
            ScreenUtils.hideSoftKeyboardIfShow(mActivity);
        } else if (R.id.ivMore == viewId) {

            // The report-or-block dialog; each choice closes it after starting its action.
            ReportAndBlockDialog dialog = new ReportAndBlockDialog(mActivity, false);
            dialog.setBlockAndReportListener(new ReportAndBlockDialog.BlockAndReportListener() {
                @Override
                public void blockClick() {
                    blockUser();
                    dialog.dismiss();
                }

                @Override
                public void reportClick() {
                    showReportDialog();
                    dialog.dismiss();
                }
            });
            dialog.show();

        } else if (viewId == R.id.tvDisconnectTip) {
            // Tapping the tip runs the same connection check as onResume.
            reconnectMessage();
        } else if (viewId == R.id.sdvAvatar) {
            // Unlike the avatar in the list, this opens the profile without checking whether it
            // has loaded or is hidden.
            Intent intent = new Intent(this, UserProfileActivity.class);
            intent.putExtra("INTENT_USER_PROFILE_USER_ID", userId);
            startActivity(intent);
        }
    }

    /**
     * Shown when the sending gate refuses.
     */
    private void goToUpgrade() {
        Intent intent = new Intent(this, PaymentActivity.class);
        startActivity(intent);
    }

    private void reconnectMessage() {
        // There are three cases. If the service is not bound, it is set up again; if it is bound
        // but not connected, it reconnects; if it is already connected, only the tip is hidden, or,
        // while the profile is hidden and the input bar gone, it goes back to saying so.
        if (mConnectManager.isWebSocketServiceBindSuccess()) {
            if (mConnectManager.isConnected()) {
                if (rl_bottom.getVisibility() == View.GONE) {
                    tvDisconnectTip.setText(ViewUtils.getString(R.string.label_profile_hidden_tip));
                } else {
                    tvDisconnectTip.setVisibility(View.GONE);
                }
            } else {
                mConnectManager.reconnect();
            }
        } else {
            mConnectManager.onCreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen checks the socket and reconnects as needed.
        reconnectMessage();
    }

    /**
     * Blocks the other user; on success a toast shows and, 200 ms later, a BlockUserEvent is
     * posted and the screen closes. Errors are ignored.
     */
    private void blockUser() {
        blockUserCall = RestClient.blockUser(userId);
        blockUserCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean bean) {
                ToastUtils.textToast(ViewUtils.getString(R.string.label_block_user_success));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventUtils.post(new BlockUserEvent(userId));
                        ConversationActivity.this.finish();
                    }
                }, 200);
            }

            @Override
            public void onError(BaseBean bean) {
            }
        });
    }

    /**
     * Each reason picked in the dialog is sent as a report with its reason text and type.
     */
    private void showReportDialog() {
        ReportDialog dialog = new ReportDialog(this);
        dialog.setReasonItemClickListener(new ReportDialog.reasonItemClickListener() {
            @Override
            public void itemClick(String reason, int type) {
                reportUser(reason, type);
            }
        });
        dialog.show();

    }

    /**
     * A successful report only shows a toast; errors are ignored.
     */
    private void reportUser(String reason, int type) {
        reportUserCall = RestClient.reportUser(userId, type, reason);
        reportUserCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean bean) {
                ToastUtils.textToast(R.string.label_report_user_success);
            }

            @Override
            public void onError(BaseBean bean) {

            }
        });
    }

    /**
     * Text entries show at once without a loading state, since nothing is uploaded; the echo
     * matched by local id only opens the rate prompt for them.
     */
    private void createTextMessage() {
        // Taken as typed, with no trimming; the send button only shows when the text is non-empty.
        String content = etContent.getText().toString();
        ChatMessageBean bean = new ChatMessageBean();
        bean.setChatroomId(chatRoomId);
        bean.setMessage(content);
        bean.setCreated(Long.parseLong(TimeUtils.getTimeStamp(System.currentTimeMillis())));
        bean.setType(MsgType.MSG_TYPE_TEXT);

        ChatProfileInfo info = new ChatProfileInfo();
        UserProfileDetailBean detailBean = TgerApp.getCurrentUser().getDetailBean();
        info.setName(detailBean.getUsername());
        info.setUserId(detailBean.getUserId());
        info.setAvatar(detailBean.getAvatar());
        info.setGender((int) detailBean.getGender().getId());
        bean.setSender(info);
        bean.setLocal_id(UUID.randomUUID().toString());

        messageList.add(0, bean);
        mAdapter.notifyItemInserted(0);
        rvMessageList.scrollToPosition(0);
        sendTextMessage(content, bean.getLocal_id());

    }

    /**
     * Text payload: messageType "1" with the content and local id.
     */
    private void sendTextMessage(String content, String localId) {
        MessageSendBean bean = new MessageSendBean();
        bean.setMessage(content);
        bean.setMessageType("1");
        bean.setType("send");
        bean.setToUid(userId);
        bean.setLocalId(localId);
        sendText(JSONObject.toJSONString(bean));
    }

    @Override
    public void onMessageResponse(Response message) {

        // Only entities whose type is "send" are handled; anything else, or a null entity, is
        // ignored.
        MessageBaseBean entity = (MessageBaseBean) message.getResponseEntity();
        if (entity == null) {
            return;
        }
        if ("send".equals(entity.getType())) {
            MessageReceiveBean receiveBean = (MessageReceiveBean) message.getResponseEntity();
            // This local userId is the signed-in user and shadows the field, which holds the other
            // user; this.userId below refers to the field.
            String userId = TgerApp.getCurrentUser().getData().getUserId();

            // Built once for the conversation list, whichever branch runs.
            ConversationItemBean itemBean = MessageUtils.getChatConversationFromReceive(receiveBean);

            //if the message belong to current user
            if (receiveBean.getFromUid().equals(userId)) {
                ChatMessageBean bean = MessageUtils.getChatMessageFromReceive(receiveBean);
                int position = -1;
                boolean isHasMess = false;
                for (int i = 0; i < messageList.size(); i++) {
                    // The server echo of our own message carries the local_id set when it was
                    // created. That id is how the echo is matched to the entry already shown with
                    // a loading state. The id is a random UUID, so it is distinct even for two
                    // messages created within the same second.
                    if (bean.getLocal_id().equals(messageList.get(i).getLocal_id())) {
                        position = i;
                        isHasMess = true;
                        break;
                    }
                }
                if (isHasMess) {
                    // Only photo and voice entries carry a loading state. The saved record gets
                    // the uploaded URL from the shown entry as its local URL, and the item is
                    // refreshed with a payload so only its loading part redraws.
                    if (receiveBean.getMessageType() == MsgType.MSG_TYPE_IMAGE || receiveBean.getMessageType() == MsgType.MSG_TYPE_VOICE) {
                        messageList.get(position).setShowLoading(false);
                        bean.setLocalUrl(messageList.get(position).getUrl());
                        MessageDbHelper.updateMessage(bean);
                        mAdapter.notifyItemChanged(position, ConversationMessageAdapter.TYPE_REFRESH_LOADING);
                    }
                    // Runs for every echo matched to a shown entry, text ones included.
                    showRateDialog();
                } else {
                    // No shown entry has this local id, so the message is added as a new one.
                    messageList.add(0, bean);
                    mAdapter.notifyItemInserted(0);
                    rvMessageList.scrollToPosition(0);
                }

                //refresh conversation list
                itemBean.setUsername(username);
                itemBean.setAvatar(avatarUrl);
                EventUtils.post(new ReceiveNewMessageEvent(itemBean));
                return;

            }

            //if the message belong to current chat window
            if (receiveBean.getFromUid().equals(this.userId)) {
                // A message from the other user of this chat joins the list at the bottom.
                ChatMessageBean bean = MessageUtils.getChatMessageFromReceive(receiveBean);
                messageList.add(0, bean);
                mAdapter.notifyItemInserted(0);
                rvMessageList.scrollToPosition(0);

                //refresh conversation list
                itemBean.setUsername(username);
                itemBean.setAvatar(avatarUrl);
                EventUtils.post(new ReceiveNewMessageEvent(itemBean));
            } else {
                if (!receiveBean.getFromUid().equals(this.userId)) {
                    // A message from anyone else raises that sender's unread count in the database
                    // instead of touching this list.
                    UnreadMessageCountBean messageCountBean = new UnreadMessageCountBean();
                    messageCountBean.setUserId(itemBean.getUserId());
                    List<UnreadMessageCountBean> unreadMessageCountList = MessageCountDbHelper.getMessageCountById(itemBean.getUserId(), TgerApp.getCurrentUser().getData().getUserId());
                    // Counts up from the stored value: with 3 stored, 4 is saved and shown on the
                    // conversation row; with none stored, 1.
                    int count = 1;
                    if (unreadMessageCountList != null && unreadMessageCountList.size() > 0) {
                        count += unreadMessageCountList.get(0).getCount();
                    }
                    messageCountBean.setCount(count);
                    messageCountBean.setSelfUserId(TgerApp.getCurrentUser().getData().getUserId());
                    MessageCountDbHelper.saveMessageCount(messageCountBean);

                    itemBean.setLocalNewNumber(count);
                    // Name and avatar come from the payload, as this screen's fields describe a
                    // different user.
                    itemBean.setUsername(receiveBean.getFromName());
                    itemBean.setAvatar(receiveBean.getAvatar());

                    EventUtils.post(new ReceiveNewMessageEvent(itemBean));
                    // Also asks the chat menu item to show its red dot.
                    EventUtils.post(new RefreshRedPointEvent(MenuItemEnum.CHAT));
                }
            }
        }
    }

    /**
     * Pull-to-refresh loads older messages, which end up at the end of the list.
     */
    @Override
    public void onRefresh() {
        if (isCacheHasData) {
            // Each pull moves the cache read on by one page. Once the cache is used
            // up, pulls page back through the server history instead.
            dbOffset += DB_OFFSET_SIZE;
            requestHistoryChatFromCache();
        } else {
            requestHistoryForNet();
        }
    }

    // non-members may open one new conversation per day, other new ones only with mutual likes
    private boolean isCanSendMessage() {
        // Members pass whenever their member value reads as "1". The limit applies only while the
        // list is empty, that is to a conversation with no messages shown. The first such
        // conversation of the day is allowed and recorded with this user's id; later ones that day
        // are allowed only for that same user, or when the profile has loaded and shows likes both
        // ways. Example: after writing first to user A today, an empty chat with B is refused
        // unless B and the signed-in user like each other.
        boolean isMarry = ("" + TgerApp.getCurrentUser().getData().getMember()).equals("1");
        boolean isCanSendMessage = true;
        if (!isMarry && messageList.size() <= 0) {
            // Checking has a side effect: when nothing was sent today, the call itself records
            // today and this user, including checks from the photo and voice buttons.
            boolean isSendToday = SendMessageTimeStore.hasSendToday(mActivity);
            if (!isSendToday) {
                SendMessageTimeStore.saveSendTime(mActivity);
                SendMessageUserStore.store(mActivity, userId);
                isCanSendMessage = true;
            } else {
                String sendUserId = SendMessageUserStore.fetch(mActivity);
                if (userId.equals(sendUserId)) {
                    isCanSendMessage = true;
                } else {
                    if (detailBean == null) {
                        isCanSendMessage = false;
                    } else {
                        if (detailBean.getLiked() == 1 && detailBean.getLikedMe() == 1) {
                            isCanSendMessage = true;
                        } else {
                            isCanSendMessage = false;
                        }
                    }

                }
            }
        }
        return isCanSendMessage;
    }

    /**
     * Send errors from the socket are not acted on here.
     */
    @Override
    public void onSendMessageError(ErrorResponse errorResponse) {

    }

    /**
     * Only non-members see the prompt. With no stored status it shows every time, "STATUS_LATER"
     * shows it at most once a day, and "STATUS_NO" shows it as RateUsTimeStore.hasShowTwoWeek
     * allows. Any other stored status never shows it.
     */
    private void showRateDialog() {
        if (TgerApp.getCurrentUser().getData().getMember() != 1) {
            String result = RateUsStatusStore.fetch(this);
            if (TextUtils.isEmpty(result)) {
                createRateDialog();
            } else if (result.equals("STATUS_LATER")) {
                if (!RateUsTimeStore.hasShowToday(this)) {
                    createRateDialog();
                }
            } else if (result.equals("STATUS_NO")) {
                if (!RateUsTimeStore.hasShowTwoWeek(this)) {
                    createRateDialog();
                }
            }
        }
    }

    private void createRateDialog() {
        // A new dialog is built each time it is shown.
        new RateUsDialog(mActivity).show();
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
        // The tip stays visible with the failure text until onConnected hides it (or, for a hidden
        // profile, puts back its tip).
        tvDisconnectTip.setVisibility(View.VISIBLE);
        tvDisconnectTip.setText(ViewUtils.getString(R.string.network_failed_title));
        // A reconnect is tried straight away after showing the tip.
        reconnectMessage();
    }

    @Override
    public void onConnected() {
        super.onConnected();
        // While the profile is hidden the input bar stays gone, so the tip goes back to saying why.
        if (rl_bottom.getVisibility() == View.GONE) {
            tvDisconnectTip.setText(ViewUtils.getString(R.string.label_profile_hidden_tip));
        } else {
            tvDisconnectTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Requests in flight are cancelled before the screen goes.
        if (syncNewestMessageCall != null) {
            syncNewestMessageCall.cancel();
        }
        if (requestHistoryCall != null) {
            requestHistoryCall.cancel();
        }
        if (recordProgress != null) {
            // Ends any recording with false, where a tap that stops recording passes true.
            recordProgress.endRecord(false);
        }
        // A clip still playing stops with the screen, and the player is freed.
        MediaManager.release();
        if(blockUserCall != null){
            blockUserCall.cancel();
        }

        if(reportUserCall != null){
            reportUserCall.cancel();
        }

        if(requestProfileCall != null){
            requestProfileCall.cancel();
        }
        // super is called last, after the screen's own requests, recorder and player are let go.
        super.onDestroy();
    }
}
