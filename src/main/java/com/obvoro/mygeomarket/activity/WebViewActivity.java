package com.obvoro.mygeomarket.activity;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvoro.mygeomarket.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the page at the url extra. Start WebViewActivity_, which binds the view and reads the
 * extra.
 */
@EActivity(R.layout.layout_web_view)
public class WebViewActivity extends Activity {

    @Extra
    String url;

    @ViewById
    WebView webView;

    @AfterViews
    void afterViews() {
        // Links and redirects stay in this view instead of opening the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
