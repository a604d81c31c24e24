/*
 * Adapter for one chat thread. It mixes six row kinds (text, image and voice, each either sent by
 * the current user or received) plus a generic fallback. getItemViewType picks the kind from the
 * message type and from whether the sender id equals the current user's id; onCreateViewHolder
 * inflates the matching layout and holder. A full bind sets each item's showTime flag by comparing
 * it with the previous item, then fills the holder by its class. A partial refresh with the
 * TYPE_REFRESH_LOADING payload updates only the progress state and cached URLs of sent image and
 * voice rows. Taps go through ChatItemClickListener, using URLs the holders cached at bind time.
 */
package com.norvevio.blackdating.conversation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.ChatMessageBean;
import com.norvevio.blackdating.conversation.ConversationMessageAdapterType;
import com.norvevio.blackdating.conversation.MsgType;
import com.galbeto.datinglibrary.utils.LoadPhotoUtils;
import com.galbeto.datinglibrary.utils.TimeUtils;
import com.galbeto.datinglibrary.view.CustomTextView;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;
import java.util.List;

/**
 * 会话消息列表页adapter
 */

public class ConversationMessageAdapter extends RecyclerView.Adapter {
    //刷新时载图局部刷新参数，标记是否正在加载中
    public static final String TYPE_REFRESH_LOADING = "loading";
    //视图类型：0：其他 1：接受文本消息  2：发送文本消息 3：发送图片 4：接收图片 5：发送语音 6：接收语音
    private Context context;
    /**
     * Held by reference. Binding writes the showTime flag back into these beans, so the list is
     * both read and changed by this adapter.
     */
    private List<ChatMessageBean> dataList;
    private ChatItemClickListener chatItemClickListener;
    /**
     * When non-empty, this URL replaces each received message's own sender avatar in the received
     * text, image and voice rows.
     */
    private String receiveAvatarUrl;

    public ConversationMessageAdapter(Context context, List<ChatMessageBean> dataList, String receiveAvatarUrl) {
        this.context = context;
        this.dataList = dataList;
        this.receiveAvatarUrl = receiveAvatarUrl;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout's root size attributes; these params
        // restore full width and wrapped height for the message rows.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each branch maps one type constant from getItemViewType to its layout and holder class;
        // a new message kind needs a matching branch here, in getItemViewType and in
        // onBindViewHolder.
        if (viewType == ConversationMessageAdapterType.TYPE_MESSAGE_SEND_TEXT) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_chat_send_text, null);
            view.setLayoutParams(params);
            return new ChatMessageSendTextViewHolder(view);
        } else if (viewType == ConversationMessageAdapterType.TYPE_MESSAGE_RECEIVE_TEXT) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_chat_receive_text, null);
            view.setLayoutParams(params);
            return new ChatMessageReceiveTextViewHolder(view);
        } else if (viewType == ConversationMessageAdapterType.TYPE_MESSAGE_SEND_IMAGE) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_chat_send_image, null);
            view.setLayoutParams(params);
            return new ChatMessageSendImageViewHolder(view);
        } else if (viewType == ConversationMessageAdapterType.TYPE_MESSAGE_RECEIVE_IMAGE) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_chat_receive_image, null);
            view.setLayoutParams(params);
            return new ChatMessageReceiveImageViewHolder(view);
        } else if (viewType == ConversationMessageAdapterType.TYPE_MESSAGE_SEND_VOICE) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_chat_send_voice, null);
            view.setLayoutParams(params);
            return new ChatMessageSendVoiceViewHolder(view);
        } else if (viewType == ConversationMessageAdapterType.TYPE_MESSAGE_RECEIVE_VOICE) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_chat_recevie_voice, null);
            view.setLayoutParams(params);
            return new ChatMessageReceiveVoiceViewHolder(view);
        }
        // Fallback for view type 0. Unlike the branches above, it sets no layout params, so the
        // layout manager's defaults apply, and it binds to a holder that shows no message data.
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_chat_message, null);
        return new ChatMessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The timestamp flag is recomputed on every full bind and stored on the bean itself, where
        // isShowTime reads it back a few lines below.
        ChatMessageBean item = this.dataList.get(position);
        if (position >= 1) {
            ChatMessageBean preItem = this.dataList.get(position - 1);
            // The time shows only when the previous item's created value is more than 180 larger
            // than this one's. For example, previous 1000 and current 800 gives 200, so the time
            // shows; previous 900 gives 100, and exactly 180 also hides it. The item at position 0
            // never shows a time.
            if (preItem.getCreated() - item.getCreated() > 180) {
                item.setShowTime(true);
            } else {
                item.setShowTime(false);
            }
        } else {
            item.setShowTime(false);
        }
        if (holder instanceof ChatMessageSendTextViewHolder) {
            ChatMessageSendTextViewHolder sendTextViewHolder = (ChatMessageSendTextViewHolder) holder;
            // Sent rows always use the current user's avatar, read anew on each bind.
            final String avatar = TgerApp.getCurrentUser().getDetailBean().getAvatar();
            LoadPhotoUtils.loadImage(sendTextViewHolder.sdvAvatar, avatar);
            sendTextViewHolder.tvContent.setText(item.getMessage());
            if (item.isShowTime()) {
                sendTextViewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(new Date(item.getCreated() * 1000)));
                sendTextViewHolder.tvSendTime.setVisibility(View.VISIBLE);
            } else {
                sendTextViewHolder.tvSendTime.setVisibility(View.GONE);
            }
        } else if (holder instanceof ChatMessageReceiveTextViewHolder) {
            ChatMessageReceiveTextViewHolder receiveTextViewHolder = (ChatMessageReceiveTextViewHolder) holder;
            receiveTextViewHolder.item = item;
            // The adapter-wide receiveAvatarUrl wins when set; otherwise the avatar comes from the
            // message's sender, which must then be non-null.
            String avatarUrl = "";
            if (!TextUtils.isEmpty(receiveAvatarUrl)) {
                avatarUrl = receiveAvatarUrl;
            } else {
                avatarUrl = item.getSender().getAvatar();
            }
            LoadPhotoUtils.loadImage(receiveTextViewHolder.sdvAvatar, avatarUrl);
            receiveTextViewHolder.tvContent.setText(item.getMessage());
            if (item.isShowTime()) {
                receiveTextViewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(new Date(item.getCreated() * 1000)));
                receiveTextViewHolder.tvSendTime.setVisibility(View.VISIBLE);
            } else {
                receiveTextViewHolder.tvSendTime.setVisibility(View.GONE);
            }
        } else if (holder instanceof ChatMessageSendImageViewHolder) {
            ChatMessageSendImageViewHolder sendImgViewHolder = (ChatMessageSendImageViewHolder) holder;
            // url and isLoading are cached on the holder because the tap handler has no access to
            // the bean; while isLoading is true, photo taps are ignored.
            sendImgViewHolder.url = item.getUrl();
            sendImgViewHolder.isLoading = item.isShowLoading();
            final String avatar = TgerApp.getCurrentUser().getDetailBean().getAvatar();
            LoadPhotoUtils.loadImage(sendImgViewHolder.sdvAvatar, avatar);
            // Items flagged as local are shown from their device path as a file URI; others load
            // from the remote url.
            if (item.isLocalData()) {
                sendImgViewHolder.sdvPhoto.setImageURI("file://" + item.getLocalUrl());
            } else {
                LoadPhotoUtils.loadImage(sendImgViewHolder.sdvPhoto, item.getUrl());
            }
            // The progress bar follows showLoading on every full bind; the payload path below
            // updates it without reloading the images.
            if (item.isShowLoading()) {
                sendImgViewHolder.pbResend.setVisibility(View.VISIBLE);
            } else {
                sendImgViewHolder.pbResend.setVisibility(View.GONE);
            }
            if (item.isShowTime()) {
                sendImgViewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(new Date(item.getCreated() * 1000)));
                sendImgViewHolder.tvSendTime.setVisibility(View.VISIBLE);
            } else {
                sendImgViewHolder.tvSendTime.setVisibility(View.GONE);
            }
        } else if (holder instanceof ChatMessageReceiveImageViewHolder) {
            ChatMessageReceiveImageViewHolder receiveImgViewHolder = (ChatMessageReceiveImageViewHolder) holder;
            receiveImgViewHolder.item = item;
            receiveImgViewHolder.url = item.getUrl();
            String avatarUrl = "";
            if (!TextUtils.isEmpty(receiveAvatarUrl)) {
                avatarUrl = receiveAvatarUrl;
            } else {
                avatarUrl = item.getSender().getAvatar();
            }
            LoadPhotoUtils.loadImage(receiveImgViewHolder.sdvAvatar, avatarUrl);
            LoadPhotoUtils.loadImage(receiveImgViewHolder.sdvPhoto, item.getUrl());
            if (item.isShowTime()) {
                receiveImgViewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(new Date(item.getCreated() * 1000)));
                receiveImgViewHolder.tvSendTime.setVisibility(View.VISIBLE);
            } else {
                receiveImgViewHolder.tvSendTime.setVisibility(View.GONE);
            }
        } else if (holder instanceof ChatMessageSendVoiceViewHolder) {
            ChatMessageSendVoiceViewHolder voiceViewHolder = (ChatMessageSendVoiceViewHolder) holder;
            // url and localUrl are both cached so the play tap can pass either one to the
            // listener.
            voiceViewHolder.url = item.getUrl();
            voiceViewHolder.localUrl = item.getLocalUrl();
            final String avatar = TgerApp.getCurrentUser().getDetailBean().getAvatar();
            LoadPhotoUtils.loadImage(voiceViewHolder.sdvAvatar, avatar);
            if (item.isShowLoading()) {
                voiceViewHolder.pbResend.setVisibility(View.VISIBLE);
            } else {
                voiceViewHolder.pbResend.setVisibility(View.GONE);
            }
            if (item.isShowTime()) {
                voiceViewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(new Date(item.getCreated() * 1000)));
                voiceViewHolder.tvSendTime.setVisibility(View.VISIBLE);
            } else {
                voiceViewHolder.tvSendTime.setVisibility(View.GONE);
            }
            // A positive duration is shown through createVoiceContent, so 12 becomes 12"; zero or
            // a negative value shows a plain "0" with no seconds mark.
            if (item.getDuration() > 0) {
                voiceViewHolder.tvContent.setText(createVoiceContent(item.getDuration()));
            } else {
                voiceViewHolder.tvContent.setText("0");
            }
        } else if (holder instanceof ChatMessageReceiveVoiceViewHolder) {
            ChatMessageReceiveVoiceViewHolder receiveVoiceViewHolder = (ChatMessageReceiveVoiceViewHolder) holder;
            // Caches the item, url and local path on the holder, then fills the received avatar,
            // the optional time and the duration text as in the other received rows.
            receiveVoiceViewHolder.item = item;
            receiveVoiceViewHolder.url = item.getUrl();
            receiveVoiceViewHolder.localUrl = item.getLocalUrl();
            String avatarUrl = "";
            if (!TextUtils.isEmpty(receiveAvatarUrl)) {
                avatarUrl = receiveAvatarUrl;
            } else {
                avatarUrl = item.getSender().getAvatar();
            }
            LoadPhotoUtils.loadImage(receiveVoiceViewHolder.sdvAvatar, avatarUrl);
            if (item.isShowTime()) {
                receiveVoiceViewHolder.tvSendTime.setText(TimeUtils.transformTimeInside(new Date(item.getCreated() * 1000)));
                receiveVoiceViewHolder.tvSendTime.setVisibility(View.VISIBLE);
            } else {
                receiveVoiceViewHolder.tvSendTime.setVisibility(View.GONE);
            }
            if (item.getDuration() > 0) {
                receiveVoiceViewHolder.tvContent.setText(createVoiceContent(item.getDuration()));
            } else {
                receiveVoiceViewHolder.tvContent.setText("0");
            }
        }
    }

    /**
     * The clip's length in seconds: duration 3 gives 3".
     */
    private String createVoiceContent(long duration) {
        return duration + "\"";
    }

    /**
     * RecyclerView calls this overload for every bind. Empty payloads fall through to the full
     * bind above. Non-empty payloads update only the sent image and sent voice holders; every
     * other holder is left unchanged.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // The item is read before the payload check, so position must be valid here as well.
        ChatMessageBean item = this.dataList.get(position);
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof ChatMessageSendImageViewHolder) {
                ChatMessageSendImageViewHolder sendImgViewHolder = (ChatMessageSendImageViewHolder) holder;
                // For sent images, the loading flag is refreshed for any non-empty payload, while
                // url and the progress bar change only for the TYPE_REFRESH_LOADING payload.
                sendImgViewHolder.isLoading = item.isShowLoading();
                // Only the first payload is compared; other payloads that arrive in the same batch
                // are not looked at.
                if (payloads.size() > 0 && TYPE_REFRESH_LOADING.equals(payloads.get(0))) {
                    //局部刷新
                    sendImgViewHolder.url = item.getUrl();
                    if (item.isShowLoading()) {
                        sendImgViewHolder.pbResend.setVisibility(View.VISIBLE);
                    } else {
                        sendImgViewHolder.pbResend.setVisibility(View.GONE);
                    }
                }
            } else if (holder instanceof ChatMessageSendVoiceViewHolder) {
                ChatMessageSendVoiceViewHolder voiceViewHolder = (ChatMessageSendVoiceViewHolder) holder;
                // The same partial refresh for sent voice rows: url, local path and progress bar,
                // with no reload of the avatar or duration.
                if (payloads.size() > 0 && TYPE_REFRESH_LOADING.equals(payloads.get(0))) {
                    voiceViewHolder.url = item.getUrl();
                    voiceViewHolder.localUrl = item.getLocalUrl();
                    if (item.isShowLoading()) {
                        voiceViewHolder.pbResend.setVisibility(View.VISIBLE);
                    } else {
                        voiceViewHolder.pbResend.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    /**
     * The type-and-direction pairs are tested in order; any message type other than text, image or
     * voice returns 0.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMessageBean message = dataList.get(position);
        // A missing sender gives an empty sender id, which is then compared with the current
        // user's id in isSelfSend.
        final String senderId = message != null && message.getSender() != null ? message.getSender().getUserId() : "";
        // isSelfSend can be evaluated up to six times per call, each time reading the current user
        // again.
        if (message.getType() == MsgType.MSG_TYPE_TEXT && isSelfSend(senderId)) {//自己发送
            return ConversationMessageAdapterType.TYPE_MESSAGE_SEND_TEXT;
        } else if (message.getType() == MsgType.MSG_TYPE_TEXT && !isSelfSend(senderId)) {//好友发送的
            return ConversationMessageAdapterType.TYPE_MESSAGE_RECEIVE_TEXT;
        } else if (message.getType() == MsgType.MSG_TYPE_IMAGE && isSelfSend(senderId)) {//自己发送
            return ConversationMessageAdapterType.TYPE_MESSAGE_SEND_IMAGE;
        } else if (message.getType() == MsgType.MSG_TYPE_IMAGE && !isSelfSend(senderId)) {//好友发送的
            return ConversationMessageAdapterType.TYPE_MESSAGE_RECEIVE_IMAGE;
        } else if (message.getType() == MsgType.MSG_TYPE_VOICE && isSelfSend(senderId)) {//自己发送
            return ConversationMessageAdapterType.TYPE_MESSAGE_SEND_VOICE;
        } else if (message.getType() == MsgType.MSG_TYPE_VOICE && !isSelfSend(senderId)) {//好友发送的
            return ConversationMessageAdapterType.TYPE_MESSAGE_RECEIVE_VOICE;
        } else {
            // 0 selects the generic layout and ChatMessageViewHolder, which no bind branch fills.
            return 0;
        }
    }

    /**
     * Holder for the fallback layout; it has no injected fields and no click handling.
     */
    public class ChatMessageViewHolder extends RecyclerView.ViewHolder {

        public ChatMessageViewHolder(View itemView) {
            super(itemView);
        }

    }

    //发送文本消息
    public class ChatMessageSendTextViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private SimpleDraweeView sdvAvatar;
        @BindViewById
        private TextView tvSendTime;
        @BindViewById
        private TextView tvContent;

        public ChatMessageSendTextViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindViewById fields from the row view; every holder below does the same
            // in its constructor.
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }

    }

    //接收
    public class ChatMessageReceiveTextViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private SimpleDraweeView sdvAvatar;
        @BindViewById
        private TextView tvSendTime;
        @BindViewById
        private CustomTextView tvContent;
        private ChatMessageBean item;

        public ChatMessageReceiveTextViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }

        @OnClickEvent(ids = {"sdvAvatar"})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.sdvAvatar: {
                    if (chatItemClickListener != null) {
                        chatItemClickListener.avatarLeftItemClick();
                    }
                    break;
                }
            }
        }
    }

    //发送图片消息
    public class ChatMessageSendImageViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private SimpleDraweeView sdvAvatar;
        @BindViewById
        private TextView tvSendTime;
        @BindViewById
        private SimpleDraweeView sdvPhoto;
        @BindViewById
        private ProgressBar pbResend;
        @BindViewById
        private Button btnResend;
        private String url;
        private boolean isLoading;

        public ChatMessageSendImageViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }

        @OnClickEvent(ids = {"sdvPhoto"})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.sdvPhoto: {
                    if (chatItemClickListener != null) {
                        // Taps on a photo still uploading are dropped; isLoading mirrors
                        // showLoading as of the last full bind or payload refresh.
                        if (isLoading) {
                            return;
                        }
                        // The URL passed is the remote url cached on the holder, even when the
                        // photo is shown from a local file.
                        chatItemClickListener.imageRightItemClick(url);
                    }
                    break;
                }
            }
        }
    }

    //接收图片记录
    public class ChatMessageReceiveImageViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private SimpleDraweeView sdvAvatar;
        @BindViewById
        private TextView tvSendTime;
        @BindViewById
        private SimpleDraweeView sdvPhoto;
        @BindViewById
        private ProgressBar pbResend;
        /**
         * Cached at bind time and handed to imageLeftItemClick when the photo is tapped.
         */
        private String url;
        private ChatMessageBean item;


        public ChatMessageReceiveImageViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }

        /**
         * The photo tap reports the cached url; the avatar tap reports nothing about the row.
         */
        @OnClickEvent(ids = {"sdvPhoto", "sdvAvatar"})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.sdvPhoto: {
                    if (chatItemClickListener != null) {
                        chatItemClickListener.imageLeftItemClick(this.url);
                    }
                    break;
                }
                case R.id.sdvAvatar: {
                    if (chatItemClickListener != null) {
                        chatItemClickListener.avatarLeftItemClick();
                    }
                    break;
                }
            }
        }
    }

    //发送语音消息
    public class ChatMessageSendVoiceViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private SimpleDraweeView sdvAvatar;
        @BindViewById
        private TextView tvSendTime;
        @BindViewById
        private TextView tvContent;
        @BindViewById
        private ImageView ivAudio;
        @BindViewById
        private ProgressBar pbResend;
        private String url;
        private String localUrl;

        public ChatMessageSendVoiceViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }

        /**
         * Taps come from the view named flVoice, not from ivAudio; the listener receives ivAudio
         * with the remote url and local path as cached at the last bind or loading refresh.
         */
        @OnClickEvent(ids = {"flVoice"})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.flVoice: {
                    if (chatItemClickListener != null) {
                        chatItemClickListener.voiceRightItemClick(ivAudio, url, localUrl);
                    }
                    break;
                }
            }
        }
    }

    //接收语音记录
    public class ChatMessageReceiveVoiceViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private SimpleDraweeView sdvAvatar;
        @BindViewById
        private TextView tvSendTime;
        @BindViewById
        private TextView tvContent;
        @BindViewById
        private ImageView ivAudio;
        private ChatMessageBean item;
        private String url;
        private String localUrl;

        public ChatMessageReceiveVoiceViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }

        /**
         * Mirrors the sent voice handler with voiceLeftItemClick, and adds the received-avatar
         * tap.
         */
        @OnClickEvent(ids = {"flVoice", "sdvAvatar"})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.flVoice: {
                    if (chatItemClickListener != null) {
                        chatItemClickListener.voiceLeftItemClick(ivAudio, url, localUrl);
                    }
                    break;
                }
                case R.id.sdvAvatar: {
                    if (chatItemClickListener != null) {
                        chatItemClickListener.avatarLeftItemClick();
                    }
                    break;
                }
            }
        }
    }

    /**
     * 判断是不是自己发送的
     */
    private boolean isSelfSend(String senderId) {
        // Compares the current user's id with the given sender id through equals on the current
        // user's id, so a null senderId returns false; the current user's data must be present for
        // this call to work.
        return TgerApp.getCurrentUser().getData().getUserId().equals(senderId);
    }

    /**
     * Each tap handler checks for null at click time, so the listener can be set or replaced after
     * the holders exist.
     */
    public void setChatItemClickListener(ChatItemClickListener chatItemClickListener) {
        this.chatItemClickListener = chatItemClickListener;
    }


    //item点击回调
    public interface ChatItemClickListener {
        void imageLeftItemClick(String url);

        void avatarLeftItemClick();

        void imageRightItemClick(String url);

        void voiceLeftItemClick(ImageView view, String url, String localUrl);

        void voiceRightItemClick(ImageView view, String url, String localUrl);
    }
}
