/*
 * Shows a selection page from the app assets in a WebView and feeds it the initially selected ids
 * and the list data by running JavaScript functions through javascript: URLs. Each setter calls
 * the page directly once it has loaded. Before that, it stores the value in a pending field, and
 * onPageFinished sends any stored values, initial selection first. Strings are escaped by jsString
 * before being placed in single quotes, and page script calls back through the object registered
 * as Android.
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

public class CreationsSelector extends WebView {

    /**
     * Becomes true in onPageFinished and is not reset in this class, so it decides whether a
     * setter calls the page now or waits.
     */
    public boolean pageLoaded=false;
    public CreationsSelector(@NonNull Context context, @Nullable AttributeSet attrs) {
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
                pageLoaded=true;
                //先设置原选中，再拉取数据
                if(pendingInitSelectedIds!=null){
                    loadUrl("javascript:setInitSelectedIds('"+jsString(pendingInitSelectedIds)+"')");
                    pendingInitSelectedIds=null;
                }
                if(pendingListData!=null){
                    loadUrl("javascript:setListData('"+jsString(pendingListData)+"')");
                    pendingListData=null;
                }
            }
        });
        this.loadUrl("file:///android_asset/html/creations-selector.html");
    }

    public interface CreationsSelectionCallback {

    }

    /**
     * 增加接口监听
     * @param callback
     */
    @SuppressLint("JavascriptInterface")
    public void setCreationsSelectionCallback(CreationsSelectionCallback callback) {
        // The callback is exposed to page script as the global Android, and it appears only after
        // a page load following this call.
        addJavascriptInterface(callback, "Android");
    }

    /**
     * 设置初始选中项
     * @param params
     */
    public String pendingInitSelectedIds;
    /**
     * A null value is ignored. Before load, the last call wins, and its value is sent ahead of any
     * pending list data.
     */
    public void setInitSelectedIds(String params) {
        if(params!=null){
            if(pageLoaded){
                this.loadUrl("javascript:setInitSelectedIds('"+jsString(params)+"')");
            }else {
                pendingInitSelectedIds=params;
            }
        }
    }

    /**
     * 列表数据
     * @param params
     */
    public String pendingListData;
    /**
     * A null value is ignored. Before load, only the latest string is kept and sent after the
     * initial selection.
     */
    public void setListData(String params) {
        if(params!=null){
            if(pageLoaded){
                this.loadUrl("javascript:setListData('"+jsString(params)+"')");
            }else {
                pendingListData=params;
            }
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
