/*
 * Shows a full-screen, swipeable viewer over a list of photos, tracking the visible page in
 * currentPosition and an "n / total" label. The more button either hands off to an external
 * listener or opens EditPhotoDialog for the current photo. Those choices call setAvatar or
 * deleteProfilePhoto, each of which runs a network request behind a progress dialog. On success
 * the photo list is updated, an event carrying it is posted, and the viewer closes. Every action
 * reads currentPosition, so the page listener and setCurrentPosition must keep it in step with the
 * pager.
 */
package com.norvevio.blackdating.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.dialog.adapter.LookPhotoDialogAdapter;
import com.norvevio.blackdating.event.DeletePhotoEvent;
import com.norvevio.blackdating.event.SetAvatarEvent;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.bean.PhotoItemBean;
import com.galbeto.datinglibrary.dialog.CustomProgressDialog;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.utils.ProgressDialogUtil;
import com.galbeto.datinglibrary.utils.StatusBarUtil;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.view.MultipleTouchViewPager;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class LookPhotoDialog extends Dialog {

    @BindViewById
    private MultipleTouchViewPager mViewPager;
    @BindViewById
    private TextView tvIndex;
    @BindViewById
    private ImageView ivMore;

    private Context context;
    private LookPhotoDialogAdapter viewPhotoDialogAdapter;
    /**
     * Held by reference and also passed to the adapter, so the avatar flags and removals below act
     * on the list the caller passed in.
     */
    private List<PhotoItemBean> photoList;
    /**
     * Starts at 0, so without a later setCurrentPosition call or a swipe, actions apply to the
     * first photo.
     */
    private int currentPosition;

    private OnMoreBtnClickListener onMoreBtnClickListener;

    private CustomProgressDialog progressDialog;

    private boolean showMore;

    public LookPhotoDialog(Context context, List<PhotoItemBean> photoList) {
        this(context, photoList, true);
    }

    public LookPhotoDialog(Context context, List<PhotoItemBean> photoList, boolean showMore) {
        super(context, R.style.fullscreen_dialog);
        this.context = context;
        this.photoList = photoList;
        this.showMore = showMore;
        // initView must run first: it injects mViewPager and tvIndex, which initViewPager uses,
        // and it reads showMore, which is assigned just before.
        initView();
        initViewPager();
    }

    private void initViewPager() {
        // The runnable gives the adapter a way to close this dialog.
        viewPhotoDialogAdapter = new LookPhotoDialogAdapter(context, photoList, new Runnable() {
            @Override
            public void run() {
                LookPhotoDialog.this.dismiss();
            }
        });

        mViewPager.setPageMargin(0);
        mViewPager.setAdapter(viewPhotoDialogAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The label is 1-based; page index 2 of a 5-photo list shows "3 / 5".
                currentPosition = position;
                tvIndex.setText((currentPosition + 1) + " / " + photoList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_view_photo, null);
        setContentView(contentView);
        MasonViewUtils.getInstance(context).inject(this, contentView);
        if (showMore) {
            ivMore.setVisibility(View.VISIBLE);
        } else {
            ivMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // The window background and transparent status bar are applied after super.show(); a null
        // window skips both.
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(ViewUtils.getDrawable(R.drawable.shape_dialog_statusbar_bg));
            StatusBarUtil.transparentStatusBar(window);
        }
    }

    @OnClickEvent(ids = {"ivBack", "ivMore"})
    public void onOperateClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack: {
                this.dismiss();
                break;
            }
            case R.id.ivMore: {
                // With an external listener set, the more button hands control to it and closes
                // the viewer; only without one does the viewer open its own edit options.
                if (onMoreBtnClickListener != null) {
                    onMoreBtnClickListener.onMoreBtnClick();
                    this.dismiss();
                } else {
                    showEditPhoto();
                }
                break;
            }
        }
    }

    private void showEditPhoto() {
        // The current page's photo decides whether EditPhotoDialog hides its set-as-main option.
        PhotoItemBean photoItemBean = photoList.get(currentPosition);
        EditPhotoDialog editPhotoDialog = new EditPhotoDialog(context, photoItemBean.isAvatar());
        editPhotoDialog.setOnEditPhotoOptionListener(new EditPhotoDialog.OnEditPhotoOptionListener() {
            @Override
            public void setAsMainPhoto() {
                setAvatar();
            }

            @Override
            public void deletePhoto() {
                deleteProfilePhoto();
            }
        });
        editPhotoDialog.show();
    }

    private void setAvatar() {
        openLoadingDialog();
        // The photo id is read when the request is sent, and the success handler reads
        // currentPosition again when the reply arrives.
        RestClient.setMainPhoto(photoList.get(currentPosition).getPhotoId()).enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                closeLoadingDialog();
                // Clears every avatar flag first so that exactly one photo ends up marked; flags
                // [true, false, false] with currentPosition 2 become [false, false, true].
                for (int i = 0; i < photoList.size(); i ++) {
                    photoList.get(i).setAvatar(false);
                }
                photoList.get(currentPosition).setAvatar(true);
                // The event carries a new ArrayList holding the same photo objects rather than the
                // dialog's own list.
                ArrayList<PhotoItemBean> arrayList = new ArrayList<>(photoList);
                EventUtils.post(new SetAvatarEvent(arrayList));
                LookPhotoDialog.this.dismiss();
            }

            @Override
            public void onError(BaseBean error) {
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // super.onFailure keeps the base callback's failure handling; the progress dialog
                // is closed in all three outcomes.
                super.onFailure(call, t);
                closeLoadingDialog();
            }
        });
    }

    private void deleteProfilePhoto() {
        openLoadingDialog();
        RestClient.deletePhoto(photoList.get(currentPosition).getPhotoId()).enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                closeLoadingDialog();
                // Removes by int index, dropping the current page's photo from the shared list
                // before it is posted.
                photoList.remove(currentPosition);
                // Unlike setAvatar, this posts photoList itself, after the removal.
                EventUtils.post(new DeletePhotoEvent(photoList));
                LookPhotoDialog.this.dismiss();
            }

            @Override
            public void onError(BaseBean error) {
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                closeLoadingDialog();
            }
        });
    }

    protected void openLoadingDialog() {
        // Each call replaces the stored reference with what the util returns, and shows it only if
        // it is not already showing.
        progressDialog = ProgressDialogUtil.getCustomProgressDialog(context);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void closeLoadingDialog() {
        // The reference is cleared only when the dialog was showing; a second call then does
        // nothing.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }
    }

    protected void dismissDialog(ProgressDialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Call after construction with an index from 0 to size - 1, since the photo actions read
     * photoList at that index. The label is set here directly because ViewPager fires
     * onPageSelected only when the selected page changes; position 0 on a fresh pager would not
     * trigger it.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        tvIndex.setText((currentPosition + 1) + " / " + photoList.size());
        mViewPager.setCurrentItem(position);
    }

    public void setOnMoreBtnClickListener(OnMoreBtnClickListener onMoreBtnClickListener) {
        this.onMoreBtnClickListener = onMoreBtnClickListener;
    }

    public interface OnMoreBtnClickListener {
        void onMoreBtnClick();
    }
}
