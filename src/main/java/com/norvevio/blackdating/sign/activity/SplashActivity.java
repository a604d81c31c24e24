/*
 * Entry screen. A user with both a stored token and user data goes straight to MainActivity.
 * Everyone else sees sign-up and sign-in buttons under a tip text with clickable terms and privacy
 * links. Both links open WebViewActivity with a different EXTRA_TARGET_PAGE value.
 */
package com.norvevio.blackdating.sign.activity;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.norvevio.blackdating.MainActivity;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.setting.WebViewActivity;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

/**
 * 启动页
 */
@BindLayoutById(layoutId = "activity_splash")
public class SplashActivity extends BaseActivity {
    @BindViewById
    private TextView tvTip;

    @Override
    protected void initUI() {
        // A stored session goes straight on to the main screen.
        if (TgerApp.getCurrentUser().getToken() != null && TgerApp.getCurrentUser().getData() != null) {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing here keeps the splash off the back stack. The return also skips the span
            // setup and the status-bar styling below.
            finish();
            return;
        }
        SpannableString ss = new SpannableString(tvTip.getText().toString());
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("EXTRA_TARGET_PAGE", "EXTRA_SETTINGS_PRIVACY_POLICY");
                startActivity(intent);
            }
        };
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("EXTRA_TARGET_PAGE", "EXTRA_SETTINGS_TERM_OF_USE");
                startActivity(intent);
            }
        };
        // These offsets are character positions in the tvTip text and follow the resource string.
        // Here the terms span (50 to 66) comes before the privacy span (71 to the end), the
        // reverse of RegisterActivity.
        ss.setSpan(termsSpan, 50, 66, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(privacySpan, 71, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 50, 66, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 71, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the tapped link from flashing a selection colour.
        tvTip.setHighlightColor(ViewUtils.getColor(R.color.transparent));
        tvTip.setText(ss);
        // The status bar is styled only on the path where this screen stays visible.
        UltimateBarX.with(this).transparent().light(false).applyStatusBar();
    }
    @Override
    @OnClickEvent(ids = {"tvSignUp","tvSignSin"})
    public void onClick(View v){
        int id = v.getId();
        // Neither button finishes the splash, so pressing back from either screen comes back here.
        if (id == R.id.tvSignUp) {
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
        } else if (id == R.id.tvSignSin) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }
}
