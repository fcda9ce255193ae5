/*
 * Demo screen whose WebView page can call back into Java: JavaScript is enabled, a bridge object
 * is exposed to the page as "demo" on API 17 and up, and only then is the page loaded, so the
 * object is already present when the page runs.
 */
package com.branezo.teacher.android.demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.common.constants.BuildConfig;

public class WebViewDemo extends Activity {
    private WebView mWebView;
    /**
     * Bound to the main looper, because the activity is constructed on the main thread.
     */
    private Handler mHandler = new Handler();
    private TextView textview_title;

    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.demo_webview);
        textview_title = (TextView) findViewById(R.id.textview_title);
        textview_title.setText("webview");

        mWebView = (WebView) findViewById(R.id.webview);
        // Enable JS.
        mWebView.getSettings().setJavaScriptEnabled(true);

        // 4.2 以下的系统会把桥对象的所有公开方法交给页面脚本, 可经反射执行任意代码, 只在 4.2 起提供桥对象
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void clickOnAndroid() {
                    // Bridge calls arrive off the UI thread, so the page's wave() call is posted
                    // through mHandler instead of being made directly on the WebView.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:wave()");
                        }
                    });
                }
            }, "demo");
        }

        mWebView.loadUrl(BuildConfig.DEMO_PAGE_PATH);
    }
}
