/*
 * Shows the admin tools screen: onCreate loads the layout, titles the bar and registers the
 * activity as the bar's back listener, so a tap on the back icon reaches onClick and closes the
 * screen through onBackPressed.
 */
package com.cn.talrolor.aipaint.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.views.AiTitle;

public class AdminActivity extends BaseActivity implements View.OnClickListener {
    public AiTitle titleBar;

    @Override
    @SuppressLint({"NonConstantResourceId"})
    public void onClick(View view) {
        // Only the title bar's back icon is handled; clicks from any other view are ignored.
        if (view.getId() == R.id.backIcon) {
            onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_main);
        this.titleBar = findViewById(R.id.titlebar);
        this.titleBar.setTitle("管理员工具");
        this.titleBar.setOnBackClickListener(this);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }
}
