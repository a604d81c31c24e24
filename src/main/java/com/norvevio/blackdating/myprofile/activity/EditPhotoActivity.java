/*
 * Lets the user manage profile photos in a three-column grid: pick one gallery image and upload
 * it, select photos and delete them, or open them in a full-screen viewer. The photo list is built
 * from the UserProfileDetailBean passed in the intent, with avatar photos moved to the front. That
 * same list is shared by the adapter and the bean, and after uploads and deletions the bean is
 * posted in an UpdateProfileEvent. Whether the grid is in delete mode is read from the text of
 * tvManagePhoto. Event-bus registration in initUI is paired with unregistration in onDestroy.
 */
package com.norvevio.blackdating.myprofile.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.bean.UserProfileDetailBean;
import com.norvevio.blackdating.dialog.LookPhotoDialog;
import com.norvevio.blackdating.event.DeletePhotoEvent;
import com.norvevio.blackdating.event.SetAvatarEvent;
import com.norvevio.blackdating.event.UpdateProfileEvent;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.myprofile.adapter.EditPhotoAdapter;
import com.norvevio.blackdating.utils.GlideEngine;
import com.norvevio.blackdating.utils.ImageFileCompressEngine;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.bean.PhotoItemBean;
import com.galbeto.datinglibrary.bean.UploadPhotoBean;
import com.galbeto.datinglibrary.bean.UploadPhotoDataBean;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.utils.ToastUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_edit_photo")
public class EditPhotoActivity extends BaseActivity {

    @BindViewById
    private RecyclerView rvPhotoList;
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private TextView tvRight;
    @BindViewById
    private TextView tvManagePhoto;
    @BindViewById
    private CheckBox cbSelectAll;


    /**
     * Read from the intent in getExtraData; it must be set, with a non-null photo list, before
     * initPhotoList runs, since that loop calls getPhotos().
     */
    private UserProfileDetailBean detailBean;

    private EditPhotoAdapter mAdapter;

    /**
     * The same instance is handed to the adapter and set on detailBean, and the event handlers
     * refill it with clear and addAll instead of replacing it, so the adapter keeps showing the
     * current contents.
     */
    private List<PhotoItemBean> photoList;

    /**
     * The most recently picked image, read by uploadPhoto when the handler message arrives.
     */
    private LocalMedia image;

    /**
     * Kept so onDestroy can cancel an upload that is still in flight.
     */
    private Call uploadPhotoCall;

    @Override
    protected void initUI() {
        tvTitle.setText(ViewUtils.getString(R.string.label_Manage_Photo));
        tvTitle.setVisibility(View.VISIBLE);
        tvRight.setText(ViewUtils.getString(R.string.label_Done));

        initPhotoList();

        // The checkbox ignores direct taps, so its checked state changes only through the
        // lnlSelectAll branch of onClick.
        cbSelectAll.setClickable(false);

        // Needed for the @Subscribe handlers below to receive DeletePhotoEvent and SetAvatarEvent.
        EventUtils.registerEventBus(this);

    }

    // Starts the upload of the picked image once the picker has returned
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            uploadPhoto();

            return false;
        }
    });

    private OnResultCallbackListener onResultCallbackListener = new OnResultCallbackListener<LocalMedia>() {

        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            // A null or empty result is ignored; with single selection only the first item is
            // used.
            if (result != null && result.size() > 0) {
                image = result.get(0);

                // The upload is started through the handler, which runs it on the looper of the
                // thread that created the activity, not directly inside the picker callback.
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onCancel() {

        }
    };


    private void uploadPhoto() {
        openLoadingDialog();

        // Uses the compressed file when the picker produced one; TextUtils.isEmpty also treats a
        // null path as missing, which falls back to the real path.
        uploadPhotoCall = RestClient.uploadPhoto(!TextUtils.isEmpty(image.getCompressPath()) ? image.getCompressPath() : image.getRealPath());
        uploadPhotoCall.enqueue(new CustomCallBack<UploadPhotoDataBean>() {
            @Override
            public void onSuccess(Call call, UploadPhotoDataBean response) {
                closeLoadingDialog();
                PhotoItemBean itemBean = new PhotoItemBean();
                itemBean.setLocal(true);
                itemBean.setLocalUrl(image.getCompressPath());

                // Server ids and URL are copied only when the response carries at least one entry;
                // otherwise the item is added with just its local data.
                if(response != null && response.getData() != null && response.getData().size() > 0) {
                    UploadPhotoBean photo = response.getData().get(0);
                    itemBean.setAttachId(photo.getAttachId());
                    itemBean.setPhotoId(photo.getPhotoId());
                    itemBean.setUrl(photo.getUrl());
                }

                // Either way the new photo becomes the last item, so an avatar placed first by
                // initPhotoList stays first.
                if(photoList.size() == 0) {
                    photoList.add(0 , itemBean);
                } else {
                    photoList.add(itemBean);
                }

                mAdapter.notifyDataSetChanged();

                detailBean.setPhotos(photoList);

                EventUtils.post(new UpdateProfileEvent(detailBean));
            }

            @Override
            public void onError(BaseBean bean) {
                // Server-reported errors only close the dialog; the failure toast is shown only
                // for transport failures in onFailure.
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);

                closeLoadingDialog();
                ToastUtils.textToast(ViewUtils.getString(R.string.label_upload_photo_failed_tip));
            }
        });
    }

    private void initPhotoList() {
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        rvPhotoList.addItemDecoration(getRecyclerViewDivider(R.drawable.edit_photo_divider));
        rvPhotoList.setLayoutManager(layoutManager);

        photoList = new ArrayList<>();

        // Avatar photos are inserted at index 0 and the others appended. For photos [A, B(avatar),
        // C]: A gives [A], B gives [B, A], C gives [B, A, C].
        for(int i = 0 ; i < detailBean.getPhotos().size() ; i++) {
            if(detailBean.getPhotos().get(i).isAvatar()) {
                photoList.add(0 , detailBean.getPhotos().get(i));
            } else {
                photoList.add(detailBean.getPhotos().get(i));
            }
        }

        mAdapter = new EditPhotoAdapter(this, photoList);
        mAdapter.setPhotoItemListener(new EditPhotoAdapter.PhotoItemListener() {
            @Override
            public void addItemClick() {
                try {
                    // Opens the gallery for a single image that returns as soon as it is tapped,
                    // compressed by ImageFileCompressEngine, with the result delivered to
                    // onResultCallbackListener.
                    PictureSelector.create(mActivity)
                            .openGallery(SelectMimeType.ofImage())
                            .setSelectionMode(SelectModeConfig.SINGLE)
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .isDirectReturnSingle(true)
                            .setCompressEngine(new ImageFileCompressEngine())
                            .forResult(onResultCallbackListener);

                } catch (Exception e) {
                    // A failure to open the picker is only printed; the screen stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void contentItemClick(int position) {
                // Toggles the tapped photo's selection. The count on the delete label is then
                // recomputed from the whole list.
                if(photoList.get(position).isSelect()) {
                    photoList.get(position).setSelect(false);
                } else {
                    photoList.get(position).setSelect(true);
                }

                mAdapter.notifyDataSetChanged();

                List<PhotoItemBean> list = getSelectImage();
                tvManagePhoto.setText(ViewUtils.getString(R.string.label_delete , list.size()));
            }

            @Override
            public void onImageClick(int position) {
                // The viewer gets a copy of the list the grid shows, opened at the tapped
                // position.
                ArrayList images = new ArrayList<>(photoList);

                LookPhotoDialog dialog = new LookPhotoDialog(mActivity, images);
                dialog.setCurrentPosition(position);
                dialog.show();
            }
        });
        rvPhotoList.setAdapter(mAdapter);
    }

    /**
     * Returns a new list of the selected photos in grid order, empty when none are selected.
     */
    private List<PhotoItemBean> getSelectImage() {
        List<PhotoItemBean> list = new ArrayList<>();
        for(int i = 0 ; i < photoList.size() ; i++) {
            if(photoList.get(i).isSelect()) {
                list.add(photoList.get(i));
            }
        }

        return list;
    }

    private void deletePhoto(String photoId) {
        // The request is sent and its outcome ignored, because every callback here is empty. The
        // caller removes the photo from the local list without waiting.
        RestClient.deletePhoto(photoId).enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean bean) {

            }

            @Override
            public void onError(BaseBean bean) {

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }


    @Override
    protected void getExtraData() {
        super.getExtraData();

        // Stays null when the intent has no extra under this key.
        detailBean = (UserProfileDetailBean) getIntent().getSerializableExtra("DetailProfileBean");
    }

    /**
     * Builds a divider decoration that draws the given drawable resource between items.
     */
    public RecyclerView.ItemDecoration getRecyclerViewDivider(int imgRes) {
        DividerItemDecoration drawableDecoration = new DividerItemDecoration(mActivity, RecyclerView.VERTICAL);
        drawableDecoration.setDrawable(getResources().getDrawable(imgRes));

        return drawableDecoration;
    }

    @Override
    @OnClickEvent(ids = {"ivBack", "tvManagePhoto", "lnlSelectAll", "tvRight"})
    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId == R.id.ivBack) {
            finish();
        } else if(viewId == R.id.tvManagePhoto) {
            // A label showing the manage text means the grid is not in edit mode: this tap enters
            // edit mode with a count of 0. Any other text means delete mode, so the selected
            // photos are deleted.
            if(tvManagePhoto.getText().equals(ViewUtils.getString(R.string.label_Manage_Photo))){
                mAdapter.setEdit(true);
                tvRight.setVisibility(View.VISIBLE);
                tvManagePhoto.setText(ViewUtils.getString(R.string.label_delete , 0));
            } else {
                List<PhotoItemBean> list = getSelectImage();

                // Sends one delete request per selected photo. Only after that loop are the photos
                // removed from photoList with remove(Object), which matches items by equals.
                for(int i = 0 ; i < list.size() ; i++) {
                    deletePhoto(list.get(i).getPhotoId());
                }

                for(int i = 0 ; i < list.size() ; i++) {
                    photoList.remove(list.get(i));
                }

                detailBean.setPhotos(photoList);

                EventUtils.post(new UpdateProfileEvent(detailBean));

                mAdapter.notifyDataSetChanged();
                tvManagePhoto.setText(ViewUtils.getString(R.string.label_Manage_Photo));
                tvRight.setVisibility(View.GONE);
            }
        } else if(viewId == R.id.tvRight) {
            // Done clears every selection, leaves edit mode and restores the manage label.
            for(int i = 0 ; i < photoList.size() ; i++) {
                photoList.get(i).setSelect(false);
            }
            mAdapter.setEdit(false);
            tvManagePhoto.setText(ViewUtils.getString(R.string.label_Manage_Photo));
            tvRight.setVisibility(View.GONE);
            cbSelectAll.setChecked(false);
        } else if(viewId == R.id.lnlSelectAll) {
            // The checkbox state drives the toggle. Unchecking clears all selections but keeps
            // edit mode and the current label.
            if(cbSelectAll.isChecked()) {
                cbSelectAll.setChecked(false);
                for(int i = 0 ; i < photoList.size(); i ++) {
                    photoList.get(i).setSelect(false);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // Checking selects every photo, enters edit mode and shows the full count, so with
                // 5 photos the delete label reads 5.
                cbSelectAll.setChecked(true);
                for(int i = 0 ; i < photoList.size(); i ++) {
                    photoList.get(i).setSelect(true);
                }
                mAdapter.setEdit(true);
                mAdapter.notifyDataSetChanged();
                tvRight.setVisibility(View.VISIBLE);
                tvManagePhoto.setText(ViewUtils.getString(R.string.label_delete , photoList.size()));
            }
        }
    }

    /**
     * Replaces the list contents with the event's list and updates the bean, but posts no
     * UpdateProfileEvent.
     */
    @Subscribe
    public void deletePhotoEvent(DeletePhotoEvent event) {
        if(event == null) {
            return;
        }

        photoList.clear();
        photoList.addAll(event.photoList);

        mAdapter.notifyDataSetChanged();

        detailBean.setPhotos(photoList);
    }

    /**
     * Same in-place replacement as deletePhotoEvent, applied when an avatar change arrives with a
     * new list.
     */
    @Subscribe
    public void setAvatarEvent(SetAvatarEvent event) {
        if(event == null) {
            return;
        }

        photoList.clear();
        photoList.addAll(event.photoList);

        mAdapter.notifyDataSetChanged();

        detailBean.setPhotos(photoList);
    }

    @Override
    protected void onDestroy() {
        // Cancels an upload that may still be running before the activity goes away.
        if(uploadPhotoCall != null) {
            uploadPhotoCall.cancel();
        }

        EventUtils.unregisterEventBus(this);

        super.onDestroy();
    }
}
