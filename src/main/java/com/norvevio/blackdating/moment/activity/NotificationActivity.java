/*
 * Shows the notification list by placing a NotificationFragment into the content container and
 * setting the title, and finishes when the back icon is tapped.
 */
package com.norvevio.blackdating.moment.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.moment.fragment.NotificationFragment;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;

/**
 * 消息列表
 */
@BindLayoutById(layoutId = "activity_notification")
public class NotificationActivity extends BaseActivity {

    @BindViewById
    private LinearLayout lnlContent;

    @BindViewById
    private TextView tvTitle;

    @Override
    protected void initUI() {
        tvTitle.setText(ViewUtils.getString(R.string.label_notification));
        tvTitle.setVisibility(View.VISIBLE);
        // The fragment gets no arguments; the transaction replaces whatever is in lnlContent with
        // it, allowing state loss.
        NotificationFragment notificationFragment = new NotificationFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lnlContent, notificationFragment)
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
