/*
 * Shows an image feed page from the app assets in a WebView and drives it by calling JavaScript
 * functions through javascript: URLs. setTabs, setListData and setFocus store their value until
 * the first onPageFinished, then call the page directly. Every other method, such as
 * appendListData, setTabIndex and removeItem, is sent immediately. onPageFinished flushes the
 * stored values and always sends the VIP flag. Text arguments are escaped by jsString for
 * single-quoted literals.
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

public class ImageList extends WebView {

    /**
     * Flips to true in onPageFinished and is never cleared here, and it selects between storing
     * and sending for the three buffered setters.
     */
    private boolean mViewReady = false;

    /**
     * Default tab labels joined by "@#@". These are sent on first load unless setTabs replaces
     * them beforehand.
     */
    private String mTabsData = "最新@#@热门@#@收藏最多@#@我收藏的@#@我关注的";
    private String mListData;
    private String mFocusData;

    public ImageList(@NonNull Context context, @Nullable AttributeSet attrs) {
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
                mViewReady = true;
                // Flushes tabs, list data, then focus data, in that order. Each field is nulled so
                // a later reload does not resend it.
                if (mTabsData != null) {
                    loadUrl("javascript:setTabs('" + jsString(mTabsData) + "')");
                    mTabsData = null;
                }
                if (mListData != null) {
                    loadUrl("javascript:setListData('" + jsString(mListData) + "')");
                    mListData = null;
                }
                if (mFocusData != null) {
                    loadUrl("javascript:setFocusData('" + jsString(mFocusData) + "')");
                    mFocusData = null;
                }

                // The current VIP state is pushed on every page finish, including reloads.
                loadUrl("javascript:setVip("+UserManager.getInstance().isVip()+")");
            }
        });
        this.loadUrl("file:///android_asset/html/images.html");
    }

    public interface ImageListCallback {


    }

    @SuppressLint("JavascriptInterface")
    public void setListCallback(ImageListCallback callback) {
        // Page script reaches this object as the global Android once the next page load has
        // happened.
        addJavascriptInterface(callback, "Android");
    }

    /**
     * Unlike the array version in the creations list, the caller supplies the already-joined tab
     * string. A null string is ignored.
     */
    public void setTabs(String data){
        if(data!=null){
            if(mViewReady){
                loadUrl("javascript:setTabs('"+jsString(data)+"')");
            }else {
                mTabsData=data;
            }
        }
    }

    /**
     * 列表数据
     *
     * @param data
     */
    public void setListData(String data) {
        if(data!=null){
            if(mViewReady){
                loadUrl("javascript:setListData('"+jsString(data)+"')");
            }else {
                mListData=data;
            }
        }
    }

    /**
     * Not buffered: if called before the page loads, the data is not queued for later.
     */
    public void appendListData(String data) {
        if(data!=null){
            loadUrl("javascript:appendListData('"+jsString(data)+"')");
        }
    }

    public void setFocus(String data) {
        if(data!=null){
            if(mViewReady){
                loadUrl("javascript:setFocusData('"+jsString(data)+"')");
            }else {
                mFocusData=data;
            }
        }
    }

    public void setTabIndex(int index){
        loadUrl("javascript:setTabIndex("+index+")");
    }

    public void setUp(int index,boolean flag){
        // Builds a call such as setUp(3,true), with the boolean written as true or false.
        loadUrl("javascript:setUp("+index+","+flag+")");
    }


    public void removeItem(int index){
        loadUrl("javascript:removeItem("+index+")");
    }

    public void removeSaveIcon(int index){
        loadUrl("javascript:removeSaveIcon("+index+")");
    }

    public void scrollToPop(boolean show) {
        loadUrl("javascript:scrollToPop("+show+")");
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
