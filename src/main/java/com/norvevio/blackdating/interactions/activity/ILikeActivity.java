/*
 * Hosts a single ILikeFragment under a header titled from label_my_super_likes. initUI fills the
 * injected title and swaps the fragment into lnlILikeContent, and the ivBack button closes the
 * screen.
 */
package com.norvevio.blackdating.interactions.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.interactions.fragment.ILikeFragment;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;

/**
 * 类描述：我喜欢的人Activity
 */
@BindLayoutById(layoutId = "activity_i_like")
public class ILikeActivity extends BaseActivity{

    @BindViewById private TextView tvTitle;
    @BindViewById private LinearLayout lnlILikeContent;

    @Override
    protected void initUI() {
        tvTitle.setText(ViewUtils.getString(R.string.label_my_super_likes));
        tvTitle.setVisibility(View.VISIBLE);
        ILikeFragment iLikeFragment = new ILikeFragment();
        // replace removes any fragment already in the container, so running this again does not
        // stack copies. commitAllowingStateLoss commits even after state is saved, but then the
        // change is not kept in that state.
        getSupportFragmentManager().beginTransaction().replace(R.id.lnlILikeContent, iLikeFragment).commitAllowingStateLoss();
    }

    @OnClickEvent(ids = {"ivBack"})
    @Override
    public void onClick(View view) {
        // ivBack is the only id routed here by OnClickEvent.
        if (view.getId() == R.id.ivBack) {
            finish();
        }
    }
}
