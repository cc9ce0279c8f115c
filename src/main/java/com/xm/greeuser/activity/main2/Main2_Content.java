/*
 * WebView detail screen. The title comes from getPageTitle and the address from getUrl. Both the
 * first load and every clicked link go through MyApplication.mapUrl before loading. Subclasses
 * override only those two hooks to reuse the screen, and the back key steps through page history
 * before leaving.
 */
package com.xm.greeuser.activity.main2;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.activity.MyApplication;

/**
 * 文章/轮播图详情: 用 WebView 打开 "url"
 */
public class Main2_Content extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_page_title;
    private WebView wv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2__content);
        ImmersionBar.with(this).init();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText(getPageTitle());
        wv_content = (WebView) findViewById(R.id.wv_content);
        // JavaScript is turned on for every page this screen or its subclasses load.
        wv_content.getSettings().setJavaScriptEnabled(true);
        wv_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps link navigation inside this WebView, so the rewritten
                // address loads instead of the clicked one.
                view.loadUrl(MyApplication.mapUrl(url));
                return true;
            }
        });
        String url = getUrl();
        // With no "url" extra nothing is loaded, and the page stays blank.
        if (url != null) {
            wv_content.loadUrl(MyApplication.mapUrl(url));
        }
    }

    /**
     * Hook for subclasses. The default reads the "url" extra.
     */
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    /**
     * Hook for subclasses to set their own title.
     */
    protected String getPageTitle() {
        return "详情";
    }

    @Override
    protected int load() {
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While history exists, back returns to the previous page. Only after that does the
        // activity handle the key and close.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_content.canGoBack()) {
            wv_content.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
