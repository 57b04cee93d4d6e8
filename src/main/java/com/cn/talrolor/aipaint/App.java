package com.cn.talrolor.aipaint;

import android.app.Application;
import android.content.Context;

import app.util.p_2;

/**
 * The application. It keeps the application context for the helpers that need one and starts
 * what has to wait for the user's privacy consent.
 */
public class App extends Application {
    public static App instance;

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        p_2.d = context;
    }

    /**
     * Called once the privacy policy has been agreed to, at every start after that.
     */
    public void onPrivacyAgreed() {
    }
}
