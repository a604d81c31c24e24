/*
 * Lets the user edit an existing moment, whose MomentBean arrives as an intent extra. getExtraData
 * stores the bean, and initUI then fills a three-column photo grid with the bean's attachments and
 * fills the text field with its content, so the bean must be set first. Photos picked from the
 * gallery are appended to the same list through a Handler, and delete taps remove items from it.
 * Submitting sends the list, the text and the moment id through RestClient.editAd. On success it
 * posts EditAdSuccessEvent and closes the screen, and onDestroy cancels a request that is still
 * pending.
 */
package com.norvevio.blackdating.moment.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.bean.MomentBean;
import com.norvevio.blackdating.event.EditAdSuccessEvent;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.moment.adapter.EditMomentPhotoAdapter;
import com.norvevio.blackdating.utils.GlideEngine;
import com.norvevio.blackdating.utils.ImageFileCompressEngine;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.bean.PhotoItemBean;
import com.galbeto.datinglibrary.utils.EventUtils;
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

import retrofit2.Call;

/**
 * 编辑Moment
 */
@BindLayoutById(layoutId = "activity_edit_moment")
public class EditMomentActivity extends BaseActivity {

    @BindViewById
    private EditText etContent;
    @BindViewById
    private RecyclerView rvPhotoList;
    private EditMomentPhotoAdapter mAdapter;
    /**
     * Shared with mAdapter, so every change here must be followed by notifyDataSetChanged; it
     * mixes server attachments with picked photos flagged as local.
     */
    private List<PhotoItemBean> photoList;
    private MomentBean momentBean;

    /**
     * Last gallery result, written by onResultCallbackListener and read by handler when message 0
     * arrives.
     */
    private List<LocalMedia> image;

    /**
     * Kept so onDestroy can cancel the request if the screen closes before a response.
     */
    private Call editAdCall;

    @Override
    protected void getExtraData() {
        super.getExtraData();
        // getSerializableExtra returns null when the extra is missing, and initUI would then fail
        // at momentBean.getAttachments().
        momentBean = (MomentBean) getIntent().getSerializableExtra("INTENT_MOMENT_DETAIL");
    }

    @Override
    protected void initUI() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        rvPhotoList.addItemDecoration(getRecyclerViewDivider(R.drawable.moment_add_photo_divider));
        rvPhotoList.setLayoutManager(gridLayoutManager);
        photoList = new ArrayList<>();
        // Copied into a fresh list, so deletes and additions change photoList rather than the list
        // returned by getAttachments.
        photoList.addAll(momentBean.getAttachments());
        mAdapter = new EditMomentPhotoAdapter(mActivity, photoList);
        mAdapter.setAdPhotoListener(new EditMomentPhotoAdapter.AdPhotoListener() {
            @Override
            public void onAddBtnClickListener() {
                try {
                    // Opens the image-only gallery in single-select mode with direct return and
                    // compression, and delivers the result to onResultCallbackListener; any
                    // exception is printed and the photo list stays unchanged.
                    PictureSelector.create(mActivity)
                            .openGallery(SelectMimeType.ofImage())
                            .setSelectionMode(SelectModeConfig.SINGLE)
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .isDirectReturnSingle(true)
                            .setCompressEngine(new ImageFileCompressEngine())
                            .forResult(onResultCallbackListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDeleteBtnClickListener(int position) {
                // position is the index the adapter reports for the tapped item, and the full
                // refresh re-binds every cell so later positions shift down.
                photoList.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        });
        rvPhotoList.setAdapter(mAdapter);
        etContent.setText(momentBean.getContent());
    }

    /**
     * Built on the thread that creates the activity, and turns each picked LocalMedia into a local
     * PhotoItemBean appended to photoList.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            List<PhotoItemBean> pickedPhotos = new ArrayList<>();
            for (int i = 0; i < image.size(); i++) {
                LocalMedia photo = image.get(i);
                PhotoItemBean photoItemBean = new PhotoItemBean();
                photoItemBean.setLocal(true);
                // Prefers the compressed file; for example, with an empty compress path the real
                // path is used instead.
                photoItemBean.setLocalUrl(!TextUtils.isEmpty(photo.getCompressPath()) ? photo.getCompressPath() : photo.getRealPath());
                pickedPhotos.add(photoItemBean);
            }
            photoList.addAll(pickedPhotos);
            mAdapter.notifyDataSetChanged();
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    private OnResultCallbackListener onResultCallbackListener = new OnResultCallbackListener<LocalMedia>() {
        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            // A null or empty result is ignored; otherwise it is stored and message 0 hands the
            // list update to handler.
            if (result != null && result.size() > 0) {
                image = result;
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onCancel() {

        }
    };

    @OnClickEvent(ids = {"tvCancel", "tvRight"})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvCancel) {
            finish();
        } else if (id == R.id.tvRight) {
            editMoment();
        }
    }

    private void editMoment() {
        openLoadingDialog();
        // Text is sent as typed, including an empty string; nothing is checked before the request.
        String content = etContent.getText().toString();
        editAdCall = RestClient.editAd(photoList, content, momentBean.getId());
        editAdCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                // Each callback closes the dialog, but only success posts the event and finishes,
                // so after an error the user keeps the edits.
                closeLoadingDialog();
                EventUtils.post(new EditAdSuccessEvent());
                finish();
            }

            @Override
            public void onError(BaseBean response) {
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // The base callback's failure handling runs before the dialog is closed.
                super.onFailure(call, t);
                closeLoadingDialog();
            }
        });
    }

    /**
     * res is a drawable resource id here and becomes the divider's drawable.
     */
    public RecyclerView.ItemDecoration getRecyclerViewDivider(int res) {
        // Builds a vertical divider whose drawable comes from the given resource; initUI adds it
        // to the photo grid.
        DividerItemDecoration divider = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(res));
        return divider;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Still null if the user never submitted, so there is nothing to cancel.
        if (editAdCall != null) {
            editAdCall.cancel();
        }
    }
}
