/*
 * Announces a match with a card showing the other user's photo and a tip built around their name,
 * plus close and chat buttons. The constructor inflates and binds the layout, sizes the card, and
 * fills the text and image. Tapping chat with a listener set records isGoToChat, calls the
 * listener and closes. Callers can read isGoToChat after the dialog closes to tell a chat tap from
 * a plain close.
 */
package com.norvevio.blackdating.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.galbeto.datinglibrary.utils.LoadPhotoUtils;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class MatchDialog extends Dialog {

    @BindViewById
    private FrameLayout flAlertDialogRootView;
    @BindViewById
    private TextView tvContent;
    @BindViewById
    private SimpleDraweeView sdvPhoto;

    private OnChatClickListener onChatClickListener;
    private Context context;
    private String userName;
    private String avatarUrl;
    private boolean isGoToChat;

    public MatchDialog(Context context, String userName, String avatarUrl) {
        this(context, R.style.AlertDialogStyle, userName, avatarUrl);
    }

    public MatchDialog(Context context, int themeResId, String userName, String avatarUrl) {
        super(context, themeResId);
        this.context = context;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_match, null);
        setContentView(contentView);
        MasonViewUtils.getInstance(context).inject(this, contentView);
        // The card is 80% of the screen width, for example 864 pixels on a 1080-pixel screen; the
        // height wraps the content.
        flAlertDialogRootView.setLayoutParams(new FrameLayout.LayoutParams((int) (0.8 * ScreenUtils.getScreenWidth()), ViewGroup.LayoutParams.WRAP_CONTENT));
        // match_tip is a format string, and userName fills its placeholder.
        tvContent.setText(String.format(ViewUtils.getString(R.string.match_tip), userName));
        LoadPhotoUtils.loadImage(sdvPhoto, avatarUrl);
    }

    @OnClickEvent(ids = {"ivCancel", "tvChat"})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCancel: {
                this.dismiss();
                break;
            }
            case R.id.tvChat: {
                // With no listener set, a chat tap does nothing: the flag stays false and the
                // dialog stays open.
                if (onChatClickListener != null) {
                    // The flag is set before the listener runs, so the listener and any later
                    // dismiss handling already see true.
                    isGoToChat = true;
                    onChatClickListener.chatClick();
                    this.dismiss();
                }
                break;
            }
        }
    }

    /**
     * False until a chat tap with a listener set; nothing here resets it, so it then stays true
     * for this instance.
     */
    public boolean isGoToChat() {
        return isGoToChat;
    }

    public interface OnChatClickListener {

        void chatClick();
    }

    public void setOnChatClickListener(OnChatClickListener onChatClickListener) {
        this.onChatClickListener = onChatClickListener;
    }
}
