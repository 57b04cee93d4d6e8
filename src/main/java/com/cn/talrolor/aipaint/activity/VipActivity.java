/*
 * Recharge screen offering either VIP plans or point packs, chosen by the boolean "point" intent
 * extra, which decides which of two panels is shown. onCreate fills hard-coded lists of
 * semicolon-separated strings for the plan, rights and point adapters, then wires up the lists and
 * buttons. The subscribe and recharge buttons call purchase only for logged-in users; purchase
 * sends the selected adapter position to the order endpoint and sets ordering and the loading
 * view, which OrderCallback and PayRunnable later clear. A successful payment finishes the
 * activity with RESULT_OK.
 */
package com.cn.talrolor.aipaint.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionClickListener;
import app.action.ActionDispatcher;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.adapter.VipListAdapter;
import com.cn.talrolor.aipaint.adapter.VipPointListAdapter;
import com.cn.talrolor.aipaint.adapter.VipRightsListAdapter;
import com.cn.talrolor.aipaint.views.AiTitle;

import app.image.ImageManager;
import app.image.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

public class VipActivity extends BaseActivity implements View.OnClickListener {

    public AiTitle title;
    public View normalPanel;
    public View pointPanel;

    public RecyclerView horizontalList;
    public RecyclerView rightsList;
    public RecyclerView pointGrid;

    /**
     * Each plan is one string of five semicolon-separated fields; the fourth field is empty in the
     * first entry.
     */
    public ArrayList vipPlans = new ArrayList<>();
    public VipListAdapter vipListAdapter = new VipListAdapter(vipPlans);

    /**
     * Each entry has three semicolon-separated fields, and two first fields hold an embedded
     * newline.
     */
    public ArrayList rightsItems = new ArrayList<>();
    public VipRightsListAdapter rightsAdapter = new VipRightsListAdapter(rightsItems);

    /**
     * Each point pack is three semicolon-separated fields; its position in this list is what
     * purchase(true) sends as the index.
     */
    public ArrayList pointItems = new ArrayList();
    public VipPointListAdapter pointAdapter = new VipPointListAdapter(pointItems);

    public TextView subscribeButton;
    public TextView rechargeButton;
    public TextView historyLink;

    /**
     * True when launched with the "point" extra; it shows the point panel and hides the VIP panel,
     * never both.
     */
    public boolean fromPointIntent = false;

    /**
     * Guards against duplicate orders from repeated taps: set by purchase, cleared only by
     * OrderCallback.
     */
    public boolean ordering = false;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIcon:
                finish();
                break;
            case R.id.tv_bills:
                Intent intent = new Intent();
                intent.setClass(this, PointsHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_subscribe:
                // Logged-out users get the default prompt instead of an order request; the
                // recharge case below works the same way.
                if (!UserManager.getInstance().isLoggedIn()) {
                    showDefaultPrompt();
                } else {
                    // false orders the selected VIP plan, true below orders the selected point
                    // pack.
                    purchase(false);
                }
                break;
            case R.id.btn_recharge:
                if (!UserManager.getInstance().isLoggedIn()) {
                    showDefaultPrompt();
                } else {
                    purchase(true);
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vip);

        // Read before the panels are set up, because their visibility depends on it.
        fromPointIntent = getIntent().getBooleanExtra("point", false);

        title = findViewById(R.id.avt_title_bar);
        title.setTitle("充值中心");
        title.setOnBackClickListener(this);

        TextView pointBillsView = findViewById(R.id.tv_bills);
        pointBillsView.setOnClickListener(this);

        historyLink = (TextView)findViewById(R.id.link_vip_purchase_history);
        historyLink.setOnClickListener(new ActionClickListener(this, 0));

        normalPanel = findViewById(R.id.sl_normal_vip);
        normalPanel.setVisibility(fromPointIntent ? View.GONE : View.VISIBLE);
        pointPanel = findViewById(R.id.ll_free_vip);
        pointPanel.setVisibility(fromPointIntent ? View.VISIBLE : View.GONE);

        // The lists are filled before the RecyclerViews receive their adapters further down.
        vipPlans.add("超值体验;2天体验;2.8;;短期体验优选");
        vipPlans.add("最佳选择;30天;19.9;¥39.9;立减¥20");
        vipPlans.add("季度特价;90天;49.9;¥119.9;立减¥70");
        vipPlans.add("最为划算;180天;89.9;¥239.9;低至0.49元/天");

        pointItems.add("600;6;0");
        pointItems.add("1000;10;100");
        pointItems.add("2000;20;400");
        pointItems.add("5000;50;2000");
        pointItems.add("10000;100;5000");
        pointItems.add("20000;200;20000");

        rightsItems.add("绘制上限;100张/日;无上限");
        rightsItems.add("双倍签到积分;－;支持");
        rightsItems.add("排队最大任务数;5个;50个");
        rightsItems.add("临时画册;保留3天;保留7天");
        rightsItems.add("多张绘制;4张;8张");
        rightsItems.add("多张绘制积分折扣;8折;5折");
        rightsItems.add("优先绘制;－;支持");
        rightsItems.add("高清绘制;－;支持");
        rightsItems.add("免积分画同款\n设置了5积分的情况下;－;支持");
        rightsItems.add("免积分下载图片\n设置了5积分的情况;－;支持");
        rightsItems.add("身份标识;－;支持");

        horizontalList = findViewById(R.id.hrv_vip_list);
        horizontalList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        horizontalList.setAdapter(vipListAdapter);

        rightsList = findViewById(R.id.vrv_rights_list);
        rightsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rightsList.setAdapter(rightsAdapter);

        subscribeButton = findViewById(R.id.btn_subscribe);
        // The label reflects VIP status only at creation; it is not refreshed in onResume.
        subscribeButton.setText(UserManager.getInstance().isVip() ? "会员续费" : "开通会员");
        subscribeButton.setOnClickListener(this);

        rechargeButton = findViewById(R.id.btn_recharge);
        rechargeButton.setText("\u00a510 立即充值");
        rechargeButton.setOnClickListener(this);

        TextView pointView = findViewById(R.id.tv_point);
        // The point balance is read once here, so a change while the screen is open is not shown.
        pointView.setText(String.valueOf(UserManager.getInstance().user.point));

        pointAdapter.listener = new ActionDispatcher(this, 5);
        pointGrid = findViewById(R.id.pgv_point_list);
        // Three columns lay the six point packs out as two rows.
        pointGrid.setLayoutManager(new GridLayoutManager(this, 3));
        pointGrid.setAdapter(pointAdapter);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Builds the order from the selected position of whichever adapter matches the mode, e.g.
     * point true with pointAdapter.selectedPosition 2 sends index "2" and point "true"; the reply
     * goes to OrderCallback.
     */
    public final void purchase(boolean point) {

        // A tap while an order is outstanding is ignored, so only one request is in flight.
        if (ordering) {
            return;
        }

        int index = point ? pointAdapter.selectedPosition : vipListAdapter.selectedPosition;

        ordering = true;

        // Stays visible until OrderCallback.onFailure or PayRunnable hides it.
        toggleLoading(true);

        HashMap<String, String> params = new HashMap<>();
        params.put("index", String.valueOf(index));
        params.put("point", String.valueOf(point));

        ImageManager.getInstance().requestUrl("https://www.app-server.example/order/",
                "request_order_number",
                params,
                new OrderCallback(this)
        );
    }
}
