// Stands in for XPopup's com.lxj.xpopup.impl.LoadingPopupView: a spinner with a title. setup() is what
// setTitle / setStyle run.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cn.talrolor.aipaint.R;
import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {
    public CharSequence title;
    /**
     * Never read here, so both styles look alike; XPopup's view picks its spinner or its progress
     * bar by this style.
     */
    public Style loadingStyle = Style.Spinner;

    public enum Style { Spinner, ProgressBar }

    public LoadingPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout._xpopup_center_impl_loading;
    }

    @Override
    protected void onCreate() {
        setup();
    }

    public void setup() {
        TextView tvTitle = findViewById(R.id.tv_title);
        if (tvTitle == null) return;
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);
    }
}
