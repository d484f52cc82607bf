/*
 * Shows the page at the intent's "urlStr" address in a WebView with JavaScript enabled. The
 * progress dialog shows until the page reports a title, which then becomes the title bar text.
 * Links open inside the same view. The back key and the back icon step back through the web
 * history and close the screen only when there is none. onDestroy empties, detaches and destroys
 * the view.
 */
package com.ralneto.activity.Consumption.MerchantServices;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ralneto.base.BaseActivity;
import com.ralneto.hftxapplication.R;
import com.ralneto.utils.TitleBuilder;

public class MerchantWebActivity extends BaseActivity implements View.OnClickListener {
    private TitleBuilder titleBuilder;
    private WebView web_merchant;
    private LinearLayout mylayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_web);
        initTitle();
        initView();
        web_merchant.getSettings().setJavaScriptEnabled(true);
        dialog.show();
        web_merchant.loadUrl(getIntent().getStringExtra("urlStr"));
        web_merchant.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        web_merchant.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Closes the dialog shown in onCreate once the first title arrives, and shows each
                // title in the bar.
                dialog.dismiss();
                titleBuilder.setMiddleTitleText(title);
            }

        });
    }

    private void initView() {
        web_merchant = (WebView) findViewById(R.id.web_merchant);
    }

    private void initTitle() {
        titleBuilder = new TitleBuilder(this);
        titleBuilder.setLeftImageRes(R.drawable.iv_back_bg).setLeftTextOrImageListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays false when the screen is closed; it is true only when the back key stepped back in
        // the web history.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (web_merchant.canGoBack()) {
                web_merchant.goBack();
                flag = true;

            } else {
                this.finish();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {

        if (web_merchant != null) {
            // Blanking the content and clearing history first stops the page before the view is
            // torn down.
            web_merchant.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            web_merchant.clearHistory();

            ((ViewGroup) web_merchant.getParent()).removeView(web_merchant);
            web_merchant.destroy();
            web_merchant = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                if (web_merchant.canGoBack()) {
                    web_merchant.goBack();
                } else {
                    this.finish();
                }
                break;
        }
    }
}
