/*
 * Shows the moments of one user by passing the user id from the intent to a MomentFragment placed
 * in the content container, and finishes on the back icon.
 */
package com.norvevio.blackdating.moment.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.moment.fragment.MomentFragment;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;

/**
 * 用户Moment列表
 */
@BindLayoutById(layoutId = "activity_user_moment")
public class UserMomentActivity extends BaseActivity {

    @BindViewById
    private LinearLayout lnlILikeContent;

    @BindViewById
    private TextView tvTitle;

    private String userId;

    @Override
    protected void initUI() {
        tvTitle.setText(ViewUtils.getString(R.string.label_moments));
        tvTitle.setVisibility(View.VISIBLE);
        // Read from INTENT_USER_PROFILE_USER_ID, which is null if the caller did not supply it.
        userId = getIntent().getStringExtra("INTENT_USER_PROFILE_USER_ID");
        MomentFragment momentFragment = new MomentFragment();
        // Set before the transaction so the fragment holds the id when it is attached to
        // R.id.lnlContent.
        momentFragment.setUserId(userId);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lnlContent, momentFragment)
                .commitAllowingStateLoss();
    }

    @OnClickEvent(ids = "ivBack")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            finish();
        }
    }
}
