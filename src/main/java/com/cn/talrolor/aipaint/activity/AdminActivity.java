package com.cn.talrolor.aipaint.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.views.AiTitle;

/**
 * Title-bar screen; the title's back control is routed through onClick.
 */
public class AdminActivity extends BaseActivity implements View.OnClickListener {
    public AiTitle titleBar;

    @Override
    @SuppressLint({"NonConstantResourceId"})
    public void onClick(View view) {
        // Only the back control is handled; every other click is ignored.
        if (view.getId() == R.id.backIcon) {
            onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_main);
        AiTitle titleBar2 = findViewById(R.id.titlebar);
        this.titleBar = titleBar2;
        titleBar2.setTitle("管理员工具");
        this.titleBar.setOnBackClickListener(this);
        FrameLayout camera = findViewById(R.id.camera);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }
}
