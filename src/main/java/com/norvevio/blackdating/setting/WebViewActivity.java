/*
 * Loads one of two server pages into a WebView and titles the screen to match. Any
 * EXTRA_TARGET_PAGE value other than the terms-of-use one, including a missing extra, shows the
 * privacy policy. The back button only closes the activity.
 */
package com.norvevio.blackdating.setting;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norvevio.blackdating.http.HttpConstant;
import com.norvevio.blackdating.http.RestClient;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;

/**
 * Shows the terms of use or the privacy policy, as the EXTRA_TARGET_PAGE extra names
 * ("EXTRA_SETTINGS_TERM_OF_USE" or "EXTRA_SETTINGS_PRIVACY_POLICY"), from the server.
 */
@BindLayoutById(layoutId = "activity_web_view")
public class WebViewActivity extends BaseActivity {

    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private WebView webView;

    @Override
    protected void initUI() {
        boolean terms = "EXTRA_SETTINGS_TERM_OF_USE".equals(getIntent().getStringExtra("EXTRA_TARGET_PAGE"));
        tvTitle.setText(terms ? "Terms of Use" : "Privacy Policy");
        // With a WebViewClient set, links followed in the page load inside this WebView instead of
        // being handed to a browser app.
        webView.setWebViewClient(new WebViewClient());
        // BASE_URL already ends with "/", so the version and page path are appended directly after
        // it.
        webView.loadUrl(HttpConstant.BASE_URL + RestClient.URL_VERSION + (terms ? "/page/terms" : "/page/privacy"));
    }

    @OnClickEvent(ids = "ivBack")
    @Override
    public void onClick(View v) {
        finish();
    }
}
