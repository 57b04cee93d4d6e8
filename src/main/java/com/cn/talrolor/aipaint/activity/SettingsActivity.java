/*
 * Shows the settings screen: app version, cache size, and entries for update check, help and
 * privacy pages, feedback, an admin page and logout. onCreate fills the views and sends every
 * clickable entry to the single onClick switch. onResume and a cache clear both measure the cache
 * directory with calculateCacheSize and show the result through formatSize. Logout empties the
 * stored token in three places and returns RESULT_OK to the caller before closing.
 */
package com.cn.talrolor.aipaint.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.action.UpdateCheckCallback;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.views.AiTitle;
import com.cn.talrolor.aipaint.views.SettingsListItemView;

import app.image.ImageManager;
import app.image.UserManager;

import java.io.File;
import java.text.DecimalFormat;

import app.net.ApiRequest;

import app.prefs.AppPreferences;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from the package's versionName in onCreate; stays null if the package lookup throws.
     */
    public String appVersion;
    public AiTitle titleBar;
    public SettingsListItemView checkUpdateItem;

    public SettingsListItemView cacheItem;

    /**
     * Picks the unit from the base-1024 logarithm and keeps at most one decimal. For example, 1536
     * gives a log ratio of 1.058, truncated to 1, so 1536/1024 = 1.5 and the result is "1.5 KB";
     * 500 gives group 0 and "500 B". Zero and negative sizes return "0 B" before log10 is reached.
     */
    public static String formatSize(long size) {
        if (size <= 0) return "0 B";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cache:
                // Deletes the cache tree, including the directory itself, then measures what is
                // left. The summary therefore shows the real result even when a delete stops part
                // way.
                CacheCleaner cacheCleaner = new CacheCleaner();
                try {
                    File dir = getCacheDir();
                    if (dir != null && dir.isDirectory()) {
                        cacheCleaner.deleteRecursively(dir);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long size = this.calculateCacheSize(getCacheDir());
                cacheItem.setSummary(formatSize(size));
                break;
            case R.id.check_update:
                toggleLoading(true);
                // The loading indicator stays up until UpdateCheckCallback handles the version
                // reply.
                ImageManager.getInstance().requestApi("common_get_app_version", null, new UpdateCheckCallback(this));
                break;
            case R.id.btLogout2:
            case R.id.btLogout:
                // The token is emptied in the saved preferences, in the request layer's static
                // field and in the in-memory user, so no later request or restart reuses it.
                AppPreferences.getInstance().preferences.edit().putString("conf_user_token", "").apply();
                ApiRequest.authToken = "";
                UserManager.getInstance().user.token = "";
                // RESULT_OK tells the activity that started this screen that the user logged out.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.backIcon:
                onBackPressed();
                break;
            case R.id.useHelp:
                Intent useHelp = new Intent();
                useHelp.setClass(SettingsActivity.this, CustomWebViewActivity.class);
                useHelp.putExtra("url", "https://app-site.example/index.php?a=lists&catid=38");
                useHelp.putExtra("name", "使用帮助");
                startActivity(useHelp);
                break;
            case R.id.feedback:
                Intent feedback = new Intent();
                feedback.setClass(SettingsActivity.this, SuggestActivity.class);
                startActivity(feedback);
                break;
            case R.id.about:
                Intent about = new Intent();
                about.setClass(SettingsActivity.this, CustomWebViewActivity.class);
                about.putExtra("url", "https://app-site.example/privacy.html");
                about.putExtra("name", "隐私政策");
                startActivity(about);
                break;
            case R.id.admin_xx:
                Intent admin = new Intent();
                admin.setClass(SettingsActivity.this, AdminActivity.class);
                startActivity(admin);
                break;
            default:
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);


        //获取版本号
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle("设置");
        titleBar.setOnBackClickListener(this);


        ((TextView) findViewById(R.id.tvAppVer)).setText("ver " + appVersion);
        checkUpdateItem = findViewById(R.id.check_update);
        checkUpdateItem.setSummary(appVersion);
        checkUpdateItem.setOnClickListener(this);

        cacheItem = findViewById(R.id.cache);
        cacheItem.setOnClickListener(this);

        Button btLogout = findViewById(R.id.btLogout);
        btLogout.setOnClickListener(this);

        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.useHelp).setOnClickListener(this);
        findViewById(R.id.admin_xx).setOnClickListener(this);
        findViewById(R.id.btLogout2).setOnClickListener(this);


        findViewById(R.id.about).setOnClickListener(this);

        UserManager userManager = UserManager.getInstance();
        // The admin section is shown only for a logged-in user whose admin flag is exactly 1;
        // otherwise it keeps the visibility set in the layout.
        if (userManager.isLoggedIn() && userManager.user.admin == 1) {
            findViewById(R.id.adminTitle).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Adds file lengths depth first through subdirectories. A directory whose listFiles returns
     * null counts as 0, so an empty or unreadable cache gives 0 and formatSize shows "0 B".
     */
    public final long calculateCacheSize(File dir) {
        long size = 0;
        final File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    size += calculateCacheSize(file);
                } else {
                    size += file.length();
                }
            }
        }

        return size;
    }


    public final class CacheCleaner {
        /**
         * Deletes children before their parent because File.delete cannot remove a non-empty
         * directory. It stops at the first failure and returns false, leaving the remaining
         * entries in place.
         */
        public final boolean deleteRecursively(File dir) {
            boolean successful = true;
            if (dir.isDirectory()) {
                for (String file : dir.list()) {
                    successful = deleteRecursively(new File(dir, file));
                    if (!successful) break;
                }
            }
            if (successful) {
                successful = dir.delete();
            }
            return successful;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Measured on every return to the screen, so the summary is current after other screens
        // have written to the cache.
        long size = this.calculateCacheSize(getCacheDir());
        cacheItem.setSummary(formatSize(size));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
