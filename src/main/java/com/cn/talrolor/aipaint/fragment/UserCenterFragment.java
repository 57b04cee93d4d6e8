/*
 * Runs the user center screen. Pull-to-refresh, becoming visible again and the first resume all
 * request user_center_page_info, handled by UserInfoLoadCallback. The task list is rebuilt by
 * applyTaskList, which changes tasks in place rather than replacing it, because the adapter was
 * built over that same list. onResume also runs a delayed refresh when needRefresh is set, and
 * reports a watched ad once when adPending holds valid ids. Each reward or check-in success
 * triggers another refresh.
 */
package com.cn.talrolor.aipaint.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionDispatcher;
import app.action.MultiActionListener;
import app.action.ShareResultHandler;

import app.callback.UserCenterPanelListener;
import app.callback.UserInfoLoadCallback;

import app.clicks.ShareTaskClickListener;

import app.image.ImageManager;
import app.image.ResponseCallback;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.adapter.UserTaskAdapter;
import com.cn.talrolor.aipaint.bean.databean.UserInfo;
import com.cn.talrolor.aipaint.bean.databean.UserTaskInfo;
import com.cn.talrolor.aipaint.views.AiTitle;
import com.cn.talrolor.aipaint.views.CheckInLayout;
import com.cn.talrolor.aipaint.views.UserInfoPanel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterFragment extends BaseFragment implements OnRefreshListener, View.OnClickListener, UserTaskAdapter.OnClaimListener {
    public static final int ZERO = 0;
    /**
     * Set true elsewhere after an ad. onResume clears it before sending the report, so the report
     * is sent once even if it fails.
     */
    public boolean adPending;
    public boolean firstResume;
    public boolean needRefresh;
    /**
     * onResume reports only when this and adCampaignId are above -1. Both start at 0.
     */
    public int adTaskId;
    public int adCampaignId;
    public int pendingIndex;
    public UserInfo userInfo;
    public RecyclerView taskList;
    public UserTaskAdapter taskAdapter;
    public CheckInLayout checkInLayout;
    /**
     * Created in the constructor before onCreateView builds the adapter over it.
     */
    public ArrayList tasks;
    public UserInfoPanel userInfoPanel;
    public SmartRefreshLayout refreshLayout;

    /**
     * Static helper that rebuilds tasks from a JSON array string. If the string does not parse,
     * tasks is left untouched. If an element fails, the list is left partly rebuilt and the
     * adapter is still notified.
     */
    public static void applyTaskList(UserCenterFragment fragment, String json) {
        try {
            JSONArray array = new JSONArray(json);
            fragment.tasks.clear();
            ArrayList claimedTasks = new ArrayList<>();
            ArrayList completedTasks = new ArrayList<>();
            int i = 0;
            // Pending tasks first, then completed but unclaimed, then claimed
            for (int index = 0; index < array.length(); index++) {
                JSONObject jsonObject = array.getJSONObject(index);
                UserTaskInfo info = new UserTaskInfo(jsonObject);
                if (info.claimed) {
                    claimedTasks.add(info);
                } else if (info.times == info.completion_count) {
                    completedTasks.add(info);
                } else {
                    fragment.tasks.add(info);
                }
            }
            // JSON order claimed C, pending A, completed B becomes A, B, C.
            fragment.tasks.addAll(completedTasks);
            fragment.tasks.addAll(claimedTasks);
            // Task 13 shows how many looping tasks are finished
            int summaryIndex = -1;
            int finishedCount = 0;
            // i starts at 0 from its earlier declaration. The scan covers all three groups.
            for (; i < fragment.tasks.size(); i++) {
                UserTaskInfo info = (UserTaskInfo) fragment.tasks.get(i);
                // Counts looping tasks that reached their target, including claimed ones, but
                // never task 13 itself. Looping tasks at 3/3, 5/5 and 1/3 give 2.
                if (info.loops > 0 && info.times <= info.completion_count && info.id != 13) {
                    finishedCount++;
                }
                if (info.id == 13) {
                    summaryIndex = i;
                }
            }
            // With no task 13 in the list, nothing is overwritten.
            if (summaryIndex >= 0) {
                ((UserTaskInfo) fragment.tasks.get(summaryIndex)).completion_count = finishedCount;
            }
            fragment.taskAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.taskAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks in only when the last check-in falls on a different day from today. Both values are
     * epoch seconds turned into yyyy-MM-dd in the device time zone, so two times such as 08:00 and
     * 23:00 on the same local day send no request. Locale.ENGLISH keeps the digits ASCII so the
     * string comparison holds. Before the page info arrives there is no last check-in to compare,
     * so a tap does nothing.
     */
    public final void dailyCheckIn() {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Multiplying by 1000L does the math in long before making a Date. Two check-ins at 08:00
        // and 23:00 on the same local day produce equal strings, so nothing is sent.
        if (checkInLayout.userInfo != null && format.format(new Date(checkInLayout.userInfo.checkInTime * 1000L)).compareTo(format.format(new Date(checkInLayout.todaySeconds * 1000L))) != 0) {
            ImageManager.getInstance().requestApi("common_check_in", null, new ResponseCallback() {
                @Override
                public final void onSuccess(Object result, Object extra) {
                    ToastUtil.showToast("签到成功");
                    // Refreshes so the check-in view gets the new last check-in time from the
                    // server.
                    onRefresh(refreshLayout);
                }
            });
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public final void onClick(View view) {
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Inflates a fresh view on every call, unlike the feed screen, which caches its view.
        View view = layoutInflater.inflate(R.layout.fragment_me, viewGroup, false);
        this.refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is enabled. Tasks arrive in a single page.
        refreshLayout.setEnableLoadMore(false);
        // The title bar comes from the host activity's layout.
        AiTitle aiTitle = getActivity().findViewById(R.id.creations);
        aiTitle.setOnClickListener(this);
        this.userInfoPanel = view.findViewById(R.id.user_info_panel);
        userInfoPanel.setFromUserCenter(true);
        this.userInfoPanel.setOnButtonClickListener(new UserCenterPanelListener(this));
        this.checkInLayout = view.findViewById(R.id.check_in_layout);
        checkInLayout.setOnClickListener(new ShareTaskClickListener(this, 2));
        // The adapter gets the same list that applyTaskList clears and refills.
        this.taskAdapter = new UserTaskAdapter(this.tasks);
        taskAdapter.claimListener = this;
        this.taskList = view.findViewById(R.id.task_list);
        taskList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        this.taskList.setAdapter(this.taskAdapter);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible after a hide refreshes the page. Hiding does nothing.
        if (!hidden) {
            onRefresh(refreshLayout);
        }
    }

    @Override
    public final void onRefresh(RefreshLayout layout) {
        ImageManager.getInstance().requestApi("user_center_page_info", null, new UserInfoLoadCallback(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // firstResume is true from the constructor, so only the first resume refreshes at once.
        if (this.firstResume) {
            onRefresh(refreshLayout);
            this.firstResume = false;
        }
        if (this.needRefresh) {
            // The flag is cleared before posting, so one set gives exactly one refresh, 1000 ms
            // later.
            this.needRefresh = false;
            this.refreshLayout.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    UserCenterFragment.this.onRefresh(refreshLayout);
                }
            }, 1000L);
        }
        if (this.adPending && this.adTaskId > -1 && this.adCampaignId > -1) {
            this.adPending = false;
            HashMap<String, String> params = new HashMap<>();
            // The task and campaign ids go as decimal strings. For example, adTaskId 4 and
            // adCampaignId 9 send tid=4 and cid=9.
            params.put("tid", String.valueOf(this.adTaskId));
            params.put("cid", String.valueOf(this.adCampaignId));
            ImageManager.getInstance().requestApi("common_view_ad_result", params, new ResponseCallback() {
                @Override
                public final void onFailure(int errorCode, String message) {
                    ToastUtil.showToast(message);
                }

                @Override
                public final void onSuccess(Object result, Object extra) {
                    ToastUtil.showToast("获得10羽毛奖励");
                    onRefresh(refreshLayout);
                }
            });
        }
    }

    @Override
    public final void loadInitialData() {
    }

    /**
     * All three launchers are registered in the constructor, before the fragment is created, as
     * the activity result API requires.
     */
    public ActivityResultLauncher<Intent> taskLauncher;
    public ActivityResultLauncher<Intent> rewardLauncher;
    public ActivityResultLauncher<Intent> adLauncher;

    public UserCenterFragment() {
        this.pendingIndex = 0;
        this.tasks = new ArrayList();
        this.firstResume = true;
        this.needRefresh = false;
        // Task results go to MultiActionListener, ad results to ShareResultHandler, and reward
        // results to ActionDispatcher.
        this.taskLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MultiActionListener(this, 7));
        this.adLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ShareResultHandler(this));
        this.adPending = false;
        this.adTaskId = 0;
        this.adCampaignId = 0;
        this.rewardLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActionDispatcher(this, 7));
    }
}
