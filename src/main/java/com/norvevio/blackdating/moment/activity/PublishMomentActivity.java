/*
 * Lets the user publish a new moment made of text, picked photos or both. Gallery picks are
 * appended directly to the LocalMedia list that the grid adapter shares, and delete taps remove
 * entries from it. The submit tap sends the text and photos through RestClient.postMoment. On
 * success it posts PublishMomentEvent and closes, and onDestroy cancels a request still in flight.
 */
package com.norvevio.blackdating.moment.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.event.PublishMomentEvent;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.moment.adapter.PublishMomentPhotoAdapter;
import com.norvevio.blackdating.utils.GlideEngine;
import com.norvevio.blackdating.utils.ImageFileCompressEngine;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.bean.BaseBean;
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
 * 发表Moment
 */
@BindLayoutById(layoutId = "activity_publish_moment")
public class PublishMomentActivity extends BaseActivity {

    private static final int MAX_PHOTO_SIZE = 4;

    @BindViewById
    private EditText etContent;
    private LocalMedia image;
    @BindViewById
    private RecyclerView rvPhotoList;
    private PublishMomentPhotoAdapter mAdapter;
    /**
     * Shared with mAdapter and sent unchanged to postMoment; each change is followed by
     * notifyDataSetChanged.
     */
    private List<LocalMedia> photoList;

    /**
     * Kept so onDestroy can cancel a pending publish.
     */
    private Call postMomentCall;

    @Override
    protected void initUI() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        rvPhotoList.addItemDecoration(getRecyclerViewDivider(R.drawable.moment_add_photo_divider));
        rvPhotoList.setLayoutManager(gridLayoutManager);
        photoList = new ArrayList<>();
        mAdapter = new PublishMomentPhotoAdapter(mActivity, photoList);
        mAdapter.setAdPhotoListener(new PublishMomentPhotoAdapter.AdPhotoListener() {
            @Override
            public void onAddBtnClickListener() {
                try {
                    // Image-only, single-select gallery with compression; results go to
                    // onResultCallbackListener, and a thrown exception is only printed.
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
                // Removes the tapped index from the shared list, then re-binds the whole grid.
                photoList.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        });
        rvPhotoList.setAdapter(mAdapter);
    }

    public RecyclerView.ItemDecoration getRecyclerViewDivider(int res) {
        DividerItemDecoration divider = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(res));
        return divider;
    }

    private OnResultCallbackListener onResultCallbackListener = new OnResultCallbackListener<LocalMedia>() {
        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            if (result != null && result.size() > 0) {
                // Unlike the edit screen, results go straight into the list with no Handler and no
                // conversion.
                photoList.addAll(result);
                mAdapter.notifyDataSetChanged();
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
            String content = etContent.getText().toString();
            // A publish needs text or at least one photo: text "hi" posts "hi", empty text with
            // two photos posts "", and empty text with no photos does nothing.
            if (!TextUtils.isEmpty(content)) {
                postMoment(content);
            } else {
                if (!photoList.isEmpty()) {
                    postMoment("");
                }
            }
        }
    }

    private void postMoment(String content) {
        // The dialog stays open until one of the three callbacks closes it.
        openLoadingDialog();
        postMomentCall = RestClient.postMoment(photoList, content);
        postMomentCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                // Only success posts the event and finishes; after an error the text and photos
                // remain for a retry.
                closeLoadingDialog();
                EventUtils.post(new PublishMomentEvent());
                finish();
            }

            @Override
            public void onError(BaseBean response) {
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                closeLoadingDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The call is cancelled before the base teardown runs.
        if (postMomentCall != null) {
            postMomentCall.cancel();
        }
        super.onDestroy();
    }
}
