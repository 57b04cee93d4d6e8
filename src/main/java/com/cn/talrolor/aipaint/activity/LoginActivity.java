/*
 * Shows a login screen whose tab bar takes its two tabs from tabTitles and starts on the first.
 */
package com.cn.talrolor.aipaint.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.cn.talrolor.aipaint.R;
import com.google.android.material.tabs.TabLayout;

public class LoginActivity extends AppCompatActivity {

    public String[] tabTitles = {"登录", "注册"};
    public TabLayout tabLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        tabLayout = findViewById(R.id.tab_layout);
        // The adapter only supplies the tab count and titles, e.g. position 1 gives the second
        // title. It holds no pages, so isViewFromObject always returns false.
        tabLayout.setTabsFromPagerAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return false;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }

        });
        // Tab 0 is selected explicitly once the tabs are built.
        tabLayout.getTabAt(0).select();
    }
}
