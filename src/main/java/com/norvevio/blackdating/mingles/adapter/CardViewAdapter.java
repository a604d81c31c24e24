/*
 * A RecyclerView adapter that shows each MingleListBean as a card with a photo, a name and age
 * line, a location line, and online and member badges. onBindViewHolder stores the bound bean in
 * its holder, and the holder's click handler reads it when a view is tapped. Taps on the info area
 * and the like button go to an optional listener. A tap on the photo opens ConversationActivity
 * directly, so the adapter's context has to be a BaseActivity.
 */
package com.norvevio.blackdating.mingles.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.bean.LocationBean;
import com.norvevio.blackdating.bean.MingleListBean;
import com.norvevio.blackdating.conversation.activity.ConversationActivity;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.utils.LoadPhotoUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CardViewAdapter extends RecyclerView.Adapter<CardViewAdapter.CardViewHolder> {

    private Context context;
    private List<MingleListBean> dataList;

    public CardViewAdapter(Context context, List<MingleListBean> data) {
        this.context = context;
        this.dataList = data;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_card_view, parent, false));
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        // The holder keeps this bean so that its click handler acts on the card being shown, even
        // after the view is recycled.
        MingleListBean itemBean = dataList.get(position);
        holder.itemBean = itemBean;
        // Uses the URL of the first photo flagged as avatar. If no photo is flagged, or the
        // flagged photo's URL is empty, it falls back to getAvatar().
        if (itemBean.getPhotos() != null && itemBean.getPhotos().size() > 0) {
            String avatarUri = "";
            for (int i = 0; i < itemBean.getPhotos().size(); i++) {
                if (itemBean.getPhotos().get(i).isAvatar()) {
                    avatarUri = itemBean.getPhotos().get(i).getUrl();
                    break;
                }
            }
            if (!TextUtils.isEmpty(avatarUri)) {
                LoadPhotoUtils.loadImage(holder.sdvPhoto, avatarUri);
            } else {
                LoadPhotoUtils.loadImage(holder.sdvPhoto, itemBean.getAvatar());
            }
        } else {
            LoadPhotoUtils.loadImage(holder.sdvPhoto, itemBean.getAvatar());
        }
        // Joins the name and age with one space, for example "Ann 27".
        holder.tvName.setText(itemBean.getUsername() + " " + itemBean.getAge());
        holder.tvLocation.setText(getLocationInfo(itemBean.getLocation()));
        // Only the value 1 shows the badge. Any other value hides it, so a recycled view does not
        // keep the state of the previous card.
        if (itemBean.getOnline() == 1) {
            holder.tvOnline.setVisibility(View.VISIBLE);
        } else {
            holder.tvOnline.setVisibility(View.GONE);
        }
        if (itemBean.getMember() == 1) {
            holder.ivGold.setVisibility(View.VISIBLE);
        } else {
            holder.ivGold.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the location without a null check, so each item needs a non-null LocationBean. Empty
     * parts are skipped, so a city and country with an empty state give "City, Country".
     */
    private String getLocationInfo(LocationBean locationBean) {
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(locationBean.getCity())) {
            stringBuffer.append(locationBean.getCity());
        }
        if (!TextUtils.isEmpty(locationBean.getState())) {
            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                stringBuffer.append(", ");
            }
            stringBuffer.append(locationBean.getState());
        }
        if (!TextUtils.isEmpty(locationBean.getCountry())) {
            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                stringBuffer.append(", ");
            }
            stringBuffer.append(locationBean.getCountry());
        }
        return stringBuffer.toString();
    }

    @Override
    public int getItemCount() {
        // Reads whatever list was passed in last, so a null list here would fail.
        return dataList.size();
    }

    public List<MingleListBean> getDataList() {
        return dataList;
    }

    /**
     * Only replaces the reference; the shown cards change once the adapter is notified.
     */
    public void setDataList(List<MingleListBean> dataList) {
        this.dataList = dataList;
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {

        @BindViewById
        private SimpleDraweeView sdvPhoto;
        @BindViewById
        private ImageView ivGold;
        @BindViewById
        private TextView tvName, tvOnline, tvLocation;

        private MingleListBean itemBean;

        public CardViewHolder(View itemView) {
            super(itemView);
            // Binds the annotated fields and the click handler below to views in itemView by their
            // ids.
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }

        /**
         * itemBean is set in onBindViewHolder, so these clicks need the holder to have been bound
         * first.
         */
        @OnClickEvent(ids = {"lnlInfoDetail", "sdvPhoto", "ivLike"})
        private void onClick(View view) {
            if (view.getId() == R.id.lnlInfoDetail) {
                if (onItemClickListener != null) {
                    onItemClickListener.onDetailClick(itemBean);
                }
            } else if (view.getId() == R.id.sdvPhoto) {
                // Starts the chat straight from the adapter. The cast of context to BaseActivity
                // on the startActivity call fails if the adapter was built with any other kind of
                // Context.
                Intent intent = new Intent(context, ConversationActivity.class);
                intent.putExtra("INTENT_CHAT_CHAT_AVATAR_URL", itemBean.getAvatar());
                intent.putExtra("INTENT_CHAT_USER_ID", itemBean.getUserId());
                intent.putExtra("INTENT_CHAT_ROOM_ID", itemBean.getRoomId());
                intent.putExtra("INTENT_CHAT_CHAT_USER_NAME", itemBean.getUsername());
                intent.putExtra("INTENT_CHAT_CHAT_I_LIKE", itemBean.getLiked());
                intent.putExtra("INTENT_CHAT_CHAT_LIkE_ME", itemBean.getLikedMe());
                ((BaseActivity) context).startActivity(intent);
            } else if (view.getId() == R.id.ivLike) {
                if (onItemClickListener != null) {
                    onItemClickListener.likeBtnClick();
                }
            }
        }
    }

    /**
     * Optional. When it is null, detail and like taps do nothing.
     */
    private onItemClickListener onItemClickListener;

    public interface onItemClickListener {
        void onDetailClick(MingleListBean bean);

        void likeBtnClick();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.onItemClickListener = listener;
    }

}
