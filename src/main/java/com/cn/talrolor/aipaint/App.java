package com.cn.talrolor.aipaint;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.io.InputStream;

import app.net.HttpClientHolder;
import app.prefs.AppPreferences;
import app.util.ToastUtil;
import wechat.WeChatShareHelper;

/**
 * The application. It keeps the application context for the helpers that need one and starts
 * what has to wait for the user's privacy consent.
 */
public class App extends Application {
    public static final String AD_APP_ID = "YOUR_AD_APP_ID";// 穿山甲应用 ID

    public static App instance;

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        ToastUtil.context = context;
        new HttpClientHolder();
        // Images load through the same client as the requests, so the server setting applies to them.
        Glide.get(this).getRegistry().replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(HttpClientHolder.sharedClient));
        if (AppPreferences.getInstance().preferences.getBoolean("pref_app_privacy_policy", false)) {
            onPrivacyAgreed();
        }
    }

    /**
     * Called once the privacy policy has been agreed to, at every start after that.
     */
    public void onPrivacyAgreed() {
        WeChatShareHelper.getInstance(this);
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(AD_APP_ID)
                .appName(getString(R.string.app_name))
                .build();
        TTAdSdk.init(this, config, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                Log.d("App", "TTAdSdk init success");
            }

            @Override
            public void fail(int code, String msg) {
                Log.e("App", "TTAdSdk init fail: " + code + ", " + msg);
            }
        });
    }
}
