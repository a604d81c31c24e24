/*
 * Shows the list of users who liked a moment by placing a MomentLikerFragment, given the moment id
 * from the intent, into the content container, and closes when the back icon is tapped.
 */
package com.norvevio.blackdating.moment.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.moment.fragment.MomentLikerFragment;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;

/**
 * Moment赞用户列表
 */
@BindLayoutById(layoutId = "activity_moment_liker")
public class MomentLikerActivity extends BaseActivity {

    @BindViewById
    private LinearLayout lnlContent;

    @BindViewById
    private TextView tvTitle;

    private String momentId;

    @Override
    protected void initUI() {
        tvTitle.setText(ViewUtils.getString(R.string.label_likers));
        tvTitle.setVisibility(View.VISIBLE);
        // The id comes from the INTENT_MOMENT_ID extra and may be null if the caller omitted it.
        momentId = getIntent().getStringExtra("INTENT_MOMENT_ID");
        MomentLikerFragment momentLikerFragment = new MomentLikerFragment();
        // Set before the transaction so the fragment holds the id by the time it is attached.
        momentLikerFragment.setMomentId(momentId);
        // commitAllowingStateLoss lets the replace go through even after the activity state is
        // saved, at the cost of the change being lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lnlContent, momentLikerFragment)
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
