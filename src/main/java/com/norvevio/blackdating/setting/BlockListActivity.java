/*
 * Screen that sets its title and puts a BlockListFragment into the lnlBlockListContent container,
 * where the blocked users are shown. The back button closes the screen.
 */
package com.norvevio.blackdating.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.setting.fragment.BlockListFragment;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;

@BindLayoutById(layoutId = "activity_block_list")
public class BlockListActivity extends BaseActivity {
    @BindViewById
    private LinearLayout lnlILikeContent;
    @BindViewById
    private TextView tvTitle;

    @Override
    protected void initUI() {
        tvTitle.setText(ViewUtils.getString(R.string.label_block_list));
        tvTitle.setVisibility(View.VISIBLE);

        BlockListFragment fragment = new BlockListFragment();
        // replace removes any fragment already in the container, so a repeated initUI still leaves
        // only one. commitAllowingStateLoss does not throw if the activity's state has already
        // been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lnlBlockListContent, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    @OnClickEvent(ids = {"ivBack"})
    public void onClick(View view) {
        if (view.getId() == R.id.ivBack) {
            finish();
        }
    }
}
