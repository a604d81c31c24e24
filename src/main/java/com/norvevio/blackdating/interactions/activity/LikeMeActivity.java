/*
 * Hosts a single LikeMeFragment under a header titled from label_like_me. initUI fills the
 * injected title and places the fragment in lnlLikeMeContent, and ivBack finishes the activity.
 */
package com.norvevio.blackdating.interactions.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.interactions.fragment.LikeMeFragment;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;

/**
 * 类描述：喜欢我的人Activity
 */
@BindLayoutById(layoutId = "activity_like_me")
public class LikeMeActivity extends BaseActivity{

    @BindViewById private TextView tvTitle;
    @BindViewById private LinearLayout lnlLikeMeContent;

    @Override
    protected void initUI() {
        tvTitle.setText(ViewUtils.getString(R.string.label_like_me));
        // The title view is revealed here, so the layout can keep it hidden by default.
        tvTitle.setVisibility(View.VISIBLE);
        LikeMeFragment likeMeFragment = new LikeMeFragment();
        // replace swaps out any earlier fragment in the container. commitAllowingStateLoss still
        // commits after onSaveInstanceState, at the cost of that change not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.lnlLikeMeContent, likeMeFragment).commitAllowingStateLoss();
    }

    @OnClickEvent(ids = {"ivBack"})
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivBack) {
            finish();
        }
    }
}
