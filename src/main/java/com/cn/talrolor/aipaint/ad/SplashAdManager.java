package com.cn.talrolor.aipaint.ad;

/**
 * Tells the splash screen whether it must stay open after its ad closes: it stays while the ad's
 * splash card (SplashCardHolder) is showing in it, and the card's close then finishes it.
 */
public final class SplashAdManager {
    private static final SplashAdManager instance = new SplashAdManager();

    public static SplashAdManager getInstance() {
        return instance;
    }

    public boolean shouldStay() {
        return SplashCardHolder.getInstance().cardShown;
    }
}
