/*
 * Lets the user pick creations from a grid with pull-to-refresh and load-more. The
 * CreationsSelector view reports each click as a comma-separated list of positions into items.
 * Loading runs on the shared executor through CreationListLoader and LoadAndUpdateTask, which
 * share the items list and page counter with this activity. On confirm the positions become
 * creation ids. These either open CreationShareActivity when the source is "plaza", or return as
 * this activity's result.
 */
package com.cn.talrolor.aipaint.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.action.CreationListLoader;
import app.action.UiTask;
import app.action.LoadAndUpdateTask;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.views.AiTitle;
import com.cn.talrolor.aipaint.views.CreationsSelector;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import executor.ExecutorHolder;

import java.util.ArrayList;

import app.util.ToastUtil;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class CreationSelectActivity extends AppCompatActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, CreationsSelector.CreationsSelectionCallback {
    public int page = 0;
    /**
     * Comma-separated positions into items, for example "0,2". An empty string means nothing is
     * selected.
     */
    public String selectedIndices = "";
    public SmartRefreshLayout refreshLayout;
    public AiTitle titleBar;
    public CreationsSelector selector;
    public ImageView confirmButton;

    public String source;
    /**
     * Ids chosen before, passed to the selector once in onCreate and then set to null.
     */
    public String initialIds = "";

    public ArrayList<CreationsItem> items = new ArrayList<>();
    public Gson gson;

    public CreationSelectActivity() {
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        gson = builder.create();
    }

    @Override
    public final void onLoadMore(RefreshLayout layout) {
        // Loads the next batch without clearing items or resetting page.
        ExecutorHolder.getInstance().executor.execute(new LoadAndUpdateTask(this, 0));
    }

    public final void loadCreations(boolean refresh) {
        if (refresh) {
            // A refresh drops the loaded items and returns to the first page before the loader
            // runs.
            items.clear();
            page = 0;
        }

        CreationListLoader loader = new CreationListLoader(this, refresh);
        ExecutorHolder.getInstance().executor.execute(loader);
    }

    @Override
    @SuppressLint({"NonConstantResourceId"})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIcon: {
                onBackPressed();
                return;
            }

            case R.id.confirm: {
                // Maps positions to ids in the same order. For example, "0,2" with items whose ids
                // are 15 and 42 gives "15,42". With an empty selection, the activity just finishes
                // and no result is set, so the caller gets RESULT_CANCELED.
                if (!"".equals(selectedIndices)) {
                    String[] indices = selectedIndices.split(",");
                    StringBuilder ids = new StringBuilder();
                    for (String index : indices) {
                        if (ids.length() > 0) {
                            ids.append(",");
                        }
                        int i = Integer.parseInt(index);
                        ids.append(items.get(i).getId());
                    }

                    Intent intent = new Intent();
                    intent.putExtra("ids", ids.toString());

                    // The plaza flow starts the share screen itself and sets no result; any other
                    // source returns the ids to the caller.
                    if ("plaza".equals(source)) {
                        intent.setClass(this, CreationShareActivity.class);
                        startActivity(intent);
                    } else {
                        setResult(Activity.RESULT_OK, intent);
                    }
                }
                finish();
                break;
            }
            default: // Do Nothing
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation_select_main);

        if (getIntent() != null) {
            source = getIntent().getStringExtra("from");
            initialIds = getIntent().getStringExtra("ids");
        }

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setEnableOverScrollDrag(false);

        titleBar = findViewById(R.id.select_title);
        titleBar.setTitle(R.string.title_select_creations);
        titleBar.setOnBackClickListener(this);

        confirmButton = findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        selector = findViewById(R.id.selector);
        selector.setCreationsSelectionCallback(this);

        // The earlier selection is given to the selector before the first load, so those items
        // show as selected.
        if (initialIds != null) {
            selector.setInitSelectedIds(initialIds);
            initialIds = null;
        }

        // The first load keeps page and items as they are, at 0 and empty.
        loadCreations(false);
    }

    @JavascriptInterface
    public void onDebugInfo(String message) {
    }

    @JavascriptInterface
    public void onItemClicked(int position, String selectedIndices) {
        this.selectedIndices = selectedIndices;

        // The UI update is posted to the main thread, whichever thread delivers this call.
        runOnUiThread(new UiTask(this, 0));
    }

    @JavascriptInterface
    public void onMaxSelectionReached(String maxCount) {
        ToastUtil.showToast("一次最多分享 9 个作品");
    }

    @Override
    public final void onRefresh(RefreshLayout layout) {
        loadCreations(true);
    }

}
