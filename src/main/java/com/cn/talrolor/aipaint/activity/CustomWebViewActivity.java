package com.cn.talrolor.aipaint.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.views.AiTitle;

/**
 * Shows one web page: the "url" extra is loaded in a WebView and the "name" extra is the title.
 * Back steps through the page history before it leaves the screen.
 */
public class CustomWebViewActivity extends AppCompatActivity implements View.OnClickListener {
    public AiTitle titleBar;
    public WebView webView;

    @Override
    @SuppressLint({"NonConstantResourceId"})
    public void onClick(View view) {
        if (view.getId() == R.id.backIcon) {
            onBackPressed();
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_webview);
        titleBar = findViewById(R.id.web_title);
        titleBar.setTitle(getIntent().getStringExtra("name"));
        titleBar.setOnBackClickListener(this);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open inside this screen rather than in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public final void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
