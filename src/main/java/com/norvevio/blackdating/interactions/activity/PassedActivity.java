/*
 * Hosts a single PassedFragment under a header titled from label_passed. initUI sets the title,
 * then commits the fragment into the lnlPassedContent container, and ivBack closes the screen.
 */
package com.norvevio.blackdating.interactions.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.interactions.fragment.PassedFragment;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;

/**
 * 类描述：跳过的人Activity
 */
@BindLayoutById(layoutId = "activity_passed")
public class PassedActivity extends BaseActivity {

    @BindViewById private TextView tvTitle;
    @BindViewById private LinearLayout lnlMatchContent;

    @Override
    protected void initUI() {
        tvTitle.setText(ViewUtils.getString(R.string.label_passed));
        tvTitle.setVisibility(View.VISIBLE);
        PassedFragment passedFragment = new PassedFragment();
        // The fragment goes into R.id.lnlPassedContent. commitAllowingStateLoss still commits
        // after state is saved, and that change is then not restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.lnlPassedContent, passedFragment).commitAllowingStateLoss();
    }

    @OnClickEvent(ids = {"ivBack"})
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivBack) {
            finish();
        }
    }
}
