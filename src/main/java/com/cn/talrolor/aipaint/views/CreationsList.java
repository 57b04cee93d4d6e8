/*
 * Shows a WebView page of creations loaded from the app assets and drives it by running JavaScript
 * functions through javascript: URLs. setTabs, setListData and setTabIndex call the page at once
 * when it has finished loading. Before that, they park the value in a pending field, and
 * onPageFinished replays whatever is parked and then sends the VIP flag. Each string passes
 * through jsString so it can sit inside a single-quoted JavaScript literal. Page script reaches
 * Java through the callback object registered under the name Android.
 */
package com.cn.talrolor.aipaint.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.image.UserManager;

/**
 * 作品列表
 **/
public class CreationsList extends WebView {

    /**
     * Set true by onPageFinished and not reset anywhere in this class, so after the first load
     * every setter calls the page directly.
     */
    public boolean pageLoaded=false;

    public CreationsList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        //1.web基础属性
        WebSettings settings = this.getSettings();
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        //设置 webView 具有浏览器的功能
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);

        settings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        settings.setBuiltInZoomControls(true);//缩放操作
        settings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        settings.setSupportZoom(false);//不支持缩放
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        //2.设置url
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Replays parked values in a fixed order: tabs, then list data, then tab index.
                // Each pending field is cleared after use, so a later onPageFinished does not send
                // it again, while setVip is sent on every finish.
                pageLoaded=true;
                if(pendingTabs!=null){
                    loadUrl("javascript:setTabs('"+jsString(pendingTabs)+"')");
                    pendingTabs=null;
                }
                if(pendingListData!=null){
                    loadUrl("javascript:setListData('"+jsString(pendingListData)+"')");
                    pendingListData=null;
                }
                // -1 marks "nothing pending", so any negative index passed to setTabIndex before
                // the load is never replayed.
                if(pendingTabIndex>=0){
                    loadUrl("javascript:setTabIndex("+pendingTabIndex+")");
                    pendingTabIndex=-1;
                }

                loadUrl("javascript:setVip("+UserManager.getInstance().isVip()+")");
            }
        });
        this.loadUrl("file:///android_asset/html/creations.html");
    }

    /**
     * Goes straight to the page with no pending copy, so a call made before the page has loaded is
     * not replayed.
     */
    public final void removeItem(int index){
        loadUrl("javascript:removeItem("+index+")");
    }

    public final void removeSaveIcon(int index){
        loadUrl("javascript:removeSaveIcon("+index+")");
    }

    public interface CreationsListCallback {
    }

    @SuppressLint("JavascriptInterface")
    public void setCreationsCallback(CreationsListCallback callback) {
        // Page script sees the callback object as the global Android, and under WebView rules it
        // becomes visible only after the next page load.
        addJavascriptInterface(callback, "Android");
    }

    /**
     * Joins the array with '$', so {"A","B"} becomes "A$B". A null array is ignored, and before
     * load only the last value is kept.
     */
    public void setTabs(String[] data){
        if(data!=null){
            if(pageLoaded){
                loadUrl("javascript:setTabs('"+jsString(String.join("$",data))+"')");
            }else {
                pendingTabs=String.join("$",data);
            }
        }
    }

    /**
     * 列表数据
     * @param data
     */
    public String pendingTabs;
    public String pendingListData;
    /**
     * A null string is ignored. Before the page loads, each call overwrites the previous pending
     * value.
     */
    public void setListData(String data) {
        if(data!=null){
            if(pageLoaded){
                loadUrl("javascript:setListData('"+jsString(data)+"')");
            }else {
                pendingListData=data;
            }
        }
    }

    public int pendingTabIndex=-1;

    public void setTabIndex(int index) {
        if(pageLoaded){
            loadUrl("javascript:setTabIndex("+index+")");
        }else {
            pendingTabIndex=index;
        }
    }

    private static String jsString(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == 0x2028 || c == 0x2029) {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int i = hex.length(); i < 4; i++) sb.append('0');
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
