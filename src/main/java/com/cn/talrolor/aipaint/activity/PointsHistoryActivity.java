/*
 * Shows the user's points history as a paged list inside a pull-to-refresh layout. loadHistory
 * asks for 20 records at a time: a refresh clears and refills records, and a load-more appends to
 * it. Either way the matching spinner is ended on success or failure. The inner adapter reads
 * records directly and formats each entry's second-based date with dateFormat. onResume reloads
 * the first page, and pulling down or up reruns the load as a refresh or a load-more.
 */
package com.cn.talrolor.aipaint.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.views.AiTitle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.image.ImageManager;
import app.image.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.util.ToastUtil;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointsHistoryActivity extends AppCompatActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    public AiTitle titleBar;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * Holds PointRecord items. The adapter reads it directly, and its size sets the load-more
     * offset.
     */
    public ArrayList records = new ArrayList();
    public HistoryAdapter historyAdapter = new HistoryAdapter();
    /**
     * Uses the device's default locale and time zone for every row.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * An inner class, so it reaches records and dateFormat of the enclosing activity without
     * holding copies.
     */
    public final class HistoryAdapter extends RecyclerView.Adapter {

        @Override
        @NonNull
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_point_history, parent, false));
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            HistoryViewHolder holder = (HistoryViewHolder) viewHolder;
            // Position indexes records directly, so it must match the count given by getItemCount.
            PointRecord record = (PointRecord) records.get(position);
            holder.reasonView.setText(record.reason);
            // changedate is in seconds
            holder.dateView.setText(dateFormat.format(new Date(record.changeDate * 1000L)));
            // The int is turned into text by joining it to an empty string, so the points show as
            // a plain number.
            holder.pointsView.setText("" + record.points);
        }

        @Override
        public final int getItemCount() {
            return records.size();
        }

        public final class HistoryViewHolder extends RecyclerView.ViewHolder {
            public TextView dateView;
            public TextView pointsView;
            public TextView reasonView;

            public HistoryViewHolder(@NonNull View itemView) {
                super(itemView);
                this.reasonView = itemView.findViewById(R.id.pointReason);
                this.dateView = itemView.findViewById(R.id.pointDate);
                this.pointsView = itemView.findViewById(R.id.points);
            }
        }
    }

    public final class PointRecord {
        /**
         * Seconds since the epoch. The bind step multiplies by 1000L, so the product is computed
         * as a long: 1,700,000,000 becomes 1,700,000,000,000 ms, which would overflow an int.
         */
        public int changeDate;
        public int points;
        public String reason;

        /**
         * getString and getInt throw JSONException when reason, changedate or point is missing,
         * and that aborts the rest of the parse in loadHistory.
         */
        public PointRecord(JSONObject data) throws JSONException {
            this.reason = data.getString("reason");
            this.changeDate = data.getInt("changedate");
            this.points = data.getInt("point");
        }
    }

    /**
     * refresh and loadMore choose which spinner to end, and only refresh also resets the offset
     * and clears the list.
     */
    public final void loadHistory(final boolean refresh, final boolean loadMore) {
        HashMap<String, String> params = new HashMap<>();
        // A refresh, each onResume included, asks for the first page again and replaces the list.
        // A load-more asks for what follows: 40 held gives offset 40, size 20.
        params.put("offset", String.valueOf(refresh ? 0 : this.records.size()));
        params.put("size", String.valueOf(20));
        ImageManager.getInstance().requestApi("common_get_point_history", params, new ResponseCallback() {
            @Override
            public final void onSuccess(Object response, Object request) {
                String data = (String) response;
                try {
                    JSONArray jArray = new JSONArray(data);
                    // The clear happens only after the body parses as an array, so a body that is
                    // not an array leaves the old records in place. An item that fails later
                    // leaves the records added before it.
                    if (refresh) {
                        records.clear();
                    }
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject item = jArray.getJSONObject(i);
                        records.add(new PointRecord(item));
                    }
                    historyAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The spinners are ended after parsing whether it worked or not, so a bad body
                // never leaves one running.
                if (refresh) {
                    refreshLayout.finishRefresh();
                }
                if (loadMore) {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public final void onFailure(int errorCode, String message) {
                // A failure shows the server message as a toast and ends the same spinners that
                // success would.
                ToastUtil.showToast(message);
                if (refresh) {
                    refreshLayout.finishRefresh();
                }
                if (loadMore) {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public final void onRefresh(RefreshLayout layout) {
        loadHistory(true, false);
    }

    @Override
    public final void onLoadMore(RefreshLayout layout) {
        loadHistory(false, true);
    }

    @Override
    @SuppressLint({"NonConstantResourceId"})
    public void onClick(View view) {
        // The title bar sets the back listener on its back icon, so that icon's id is the one checked.
        if (view.getId() == R.id.backIcon) {
            onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_points_history);
        this.titleBar = findViewById(R.id.librettoTitleBar);
        this.titleBar.setTitle("积分明细");
        this.titleBar.setOnBackClickListener(this);
        this.refreshLayout = findViewById(R.id.refreshLayout);
        // Header and footer are built in code with no XML attributes.
        this.refreshLayout.setRefreshHeader(new ClassicsHeader(this, null));
        this.refreshLayout.setRefreshFooter(new ClassicsFooter(this, null));
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setOnLoadMoreListener(this);
        // Load-more is offered only once the list fills the screen, only by an explicit pull, and
        // without overscroll drag.
        this.refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        this.refreshLayout.setEnableOverScrollDrag(false);
        this.refreshLayout.setEnableAutoLoadMore(false);
        this.recyclerView = findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.recyclerView.setAdapter(historyAdapter);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads as a refresh does, so entries added meanwhile show; with no refresh gesture
        // waiting, finishRefresh has nothing to end.
        loadHistory(true, false);
    }
}
