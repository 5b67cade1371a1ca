/*
 * Shows a web page inside a WebView, taking the address from the launching intent's extras.
 * setupControls inflates the layout, enables JavaScript, reads the extras and starts loading. It
 * then sets the viewport options and installs a client whose page-finished callback hides the
 * progress layout. The system back key first walks the WebView's own history before leaving the
 * activity, while the on-screen back button closes the activity at once.
 */
package com.fenlero.client.activity;

import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import app.base.BaseActivity;

import com.fenlero.client.taxidirectocliente.R;

import inject.BindView;

public class ActWebView extends BaseActivity {
    @BindView(R.id.web_view_wbv_content)
    WebView webView;

    @BindView(R.id.web_view_lyt_progress)
    LinearLayout lytProgress;

    @BindView(R.id.act_webview_imb_back)
    View backButton;

    private String url;
    private String withToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void loadPage(String url) {
        try {
            // Logs the requested address at error level. Any exception thrown by loadUrl is caught
            // and logged rather than propagated.
            Log.e(getClass().getSimpleName(), "URL:[" + url + "]");
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "EXCEPTION.ERROR:[" + e.getMessage() + "]");
        }
    }

    private void startLoading() {
        readExtras();
        loadPage(url);
    }

    /**
     * Copies the URL and the toolbar flag out of the intent extras, and withToolbar falls back to
     * an empty string when its key is missing. Returns true only when extras exist and carry a
     * URL. With no extras, both fields keep their earlier values.
     */
    private boolean readExtras() {
        BaseBundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("com.fenlero.client.KEY_EXTRA_WEB_VIEW_URL");
            withToolbar = extras.getString("com.fenlero.client.KEY_EXTRA_WEB_VIEW_WITH_TOOLBAR") == null ? "" : extras.getString("com.fenlero.client.KEY_EXTRA_WEB_VIEW_WITH_TOOLBAR");
            return url != null ? true : false;
        }
        return false;
    }

    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_web_view);

        webView.getSettings().setJavaScriptEnabled(true);

        // Loading starts here, before the viewport settings and the WebViewClient below are
        // applied.
        startLoading();

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                lytProgress.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i("WEB_VIEW_TEST", "error code:" + errorCode);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An index above 0 in the back-forward list means an earlier page exists. For example, at
        // index 2 back goes to index 1, and only at index 0 does the activity handle back itself.
        if (webView.copyBackForwardList().getCurrentIndex() > 0)
            webView.goBack();
        else
            super.onBackPressed();
    }
}
