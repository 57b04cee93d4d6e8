/*
 * Centred confirmation dialog with a title, two tabs that switch a WebView between two pages, and
 * agree and disagree buttons. onCreate finds the views, registers this as the click handler,
 * applies the light theme and loads the page for tab 0. onClick either reports a choice to a
 * listener or switches tabs, and tabIndex records which page is currently loaded.
 */
package com.lxj.xpopup.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cn.talrolor.aipaint.R;
import com.lxj.xpopup.core.CenterPopupView;

import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import util.DensityUtil;

@SuppressLint("ViewConstructor")
public class WebViewConfirmPopupView extends CenterPopupView implements View.OnClickListener {
  public TextView titleView, disagreeView, agreeView, policyTab, privacyTab;
  public WebView webView;
  public View divider;
  public String message;
  public OnConfirmListener confirmListener;
  public String policyUrl = "https://www.csjplatform.com/privacy";
  public String privacyUrl = "https://www.app.example/privacy.html";
  /**
   * 0 means policyUrl is shown and 1 means privacyUrl is shown. It starts at 0 to match the page
   * that onCreate loads.
   */
  public int tabIndex = 0;

  public OnCancelListener cancelListener;

  public WebViewConfirmPopupView(@NonNull Context context, String message) {
    super(context);
    this.message = message;
  }

  @Override
  public int getImplLayoutId() {
    return R.layout._xpopup_webview_confirm_popup;
  }

  /**
   * Height is 80% of the screen width, not of the screen height. For example, a screen 1080 px
   * wide gives 864 px.
   */
  @Override
  public int getPopupHeight() {
    return (int) (DensityUtil.getScreenWidth(getContext()) * .8f);
  }
  @Override
  public final void applyLightTheme() {
    super.applyLightTheme();
    titleView.setTextColor(getResources().getColor(R.color._xpopup_dark_color));
    if (disagreeView != null) {
      disagreeView.setTextColor(getResources().getColor(R.color._xpopup_dark_color));
    }
    if (agreeView != null) {
      agreeView.setTextColor(getResources().getColor(R.color._xpopup_dark_color));
    }
    if (divider != null) {
      divider.setBackgroundColor(getResources().getColor(R.color._xpopup_white_color));
    }

    getPopupImplView().setBackground(DensityUtil.createDrawable(
            getResources().getColor(R.color._xpopup_list_content_bg),
            popupInfo.borderRadius, popupInfo.borderRadius, popupInfo.borderRadius, popupInfo.borderRadius));

    // These colours replace the title colour set at the top of this method, so the title ends up
    // with these values.
    titleView.setHintTextColor(Color.parseColor("#888888"));
    titleView.setTextColor(Color.parseColor( "#333333"));
  }
  @Override
  public final void onClick(View view) {
    int viewId = view.getId();
    // Agree and disagree dismiss the dialog only when their listener is set; with no listener, a
    // tap does nothing.
    if (viewId == R.id.tv_agree) {
      if (confirmListener != null) {
        confirmListener.onConfirm();
        dismiss();
      }
    } else if (viewId == R.id.tv_cancel) {
      if (cancelListener != null) {
        cancelListener.onCancel();
        dismiss();
      }
    } else if (viewId == R.id.tv_policy) {
      // Clicking the tab already shown does not reload the page. The active tab turns white and
      // the other tab grey.
      if (tabIndex != 0) {
        webView.loadUrl(policyUrl);
        tabIndex = 0;
        policyTab.setBackgroundColor(Color.WHITE);
        privacyTab.setBackgroundColor(0xFFC1C1C1);
      }
    } else if (viewId == R.id.tv_privacy) {
      if (tabIndex != 1) {
        webView.loadUrl(privacyUrl);
        tabIndex = 1;
        policyTab.setBackgroundColor(0xFFC1C1C1);
        privacyTab.setBackgroundColor(Color.WHITE);
      }
    }
  }

  /**
   * All six views are used without null checks, so the layout must contain every id looked up
   * here.
   */
  @Override
  public final void onCreate() {
    super.onCreate();
    titleView = findViewById(R.id.tv_title);
    webView = findViewById(R.id.web_view);
    disagreeView = findViewById(R.id.tv_cancel);
    agreeView = findViewById(R.id.tv_agree);
    divider = findViewById(R.id.xpopup_divider2);

    policyTab = findViewById(R.id.tv_policy);
    privacyTab = findViewById(R.id.tv_privacy);

    disagreeView.setOnClickListener(this);
    agreeView.setOnClickListener(this);

    policyTab.setOnClickListener(this);
    privacyTab.setOnClickListener(this);

    disagreeView.setText("不同意");
    agreeView.setText("同意");
    applyLightTheme();

    // The title text is set after the theme is applied; the theme changes only colours, so the
    // order does not affect the text.
    titleView.setText(message);
    webView.loadUrl(policyUrl);
  }
}
