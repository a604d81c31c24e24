/*
 * Hosts a single MatchFragment under a header titled from label_match. initUI sets up the title
 * and puts the fragment in lnlMatchContent, and a tap on ivBack finishes the activity.
 */
package com.norvevio.blackdating.interactions.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.interactions.fragment.MatchFragment;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;

/**
 * 类描述：匹配的人Activity
 */
@BindLayoutById(layoutId = "activity_match")
public class MatchActivity extends BaseActivity{

    @BindViewById private TextView tvTitle;
    @BindViewById private LinearLayout lnlMatchContent;

    @Override
    protected void initUI() {
        tvTitle.setText(ViewUtils.getString(R.string.label_match));
        tvTitle.setVisibility(View.VISIBLE);
        MatchFragment matchFragment = new MatchFragment();
        // replace keeps at most one fragment in the container. commitAllowingStateLoss does not
        // throw when state is already saved, but the change may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.lnlMatchContent, matchFragment).commitAllowingStateLoss();
    }

    @OnClickEvent(ids = {"ivBack"})
    @Override
    public void onClick(View view) {
        // Clicks from any other view id are ignored.
        if (view.getId() == R.id.ivBack) {
            finish();
        }
    }
}
