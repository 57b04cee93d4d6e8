// Stands in for XPopup's com.lxj.xpopup.impl.LoadingPopupView: a spinner with a title. Short names of the
// library's release build: `l` title, `g` style, `a()` the setup that setTitle / setStyle run.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cn.talrolor.aipaint.R;
import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {
    public CharSequence l;
    public Style g = Style.Spinner;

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
        a();
    }

    public void a() {
        TextView title = findViewById(R.id.tv_title);
        if (title == null) return;
        title.setVisibility(TextUtils.isEmpty(l) ? View.GONE : View.VISIBLE);
        title.setText(l);
    }
}
