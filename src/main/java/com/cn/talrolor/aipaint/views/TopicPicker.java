/*
 * Bottom popup, half the screen tall, for choosing topics. A horizontal list shows the chosen
 * topics with delete controls, a search box runs background searches for hot topics, and a
 * vertical list shows hot topics with the keyword highlighted and a view count. addTopic appends
 * to the selectedTopics list passed in by the caller, so the caller sees the change. It then
 * notifies both this popup's adapter and the listener activity's adapter at the same position.
 */
package com.cn.talrolor.aipaint.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionClickListener;
import app.action.MultiActionListener;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.activity.CreationShareActivity;
import com.cn.talrolor.aipaint.adapter.SpaceItemDecoration;
import com.cn.talrolor.aipaint.adapter.TopicListAdapter;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.widget.VerticalRecyclerView;

import util.DensityUtil;

import app.image.HotTopicSearchTask;
import app.image.ImageManager;

import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtil;

import executor.ExecutorHolder;

public class TopicPicker extends BottomPopupView {

    public TextView titleView;
    public RecyclerView selectedTopicView;
    public TopicListAdapter topicAdapter;
    public HotTopicAdapter hotAdapter;
    /**
     * Same list object the caller passed in, not a copy; addTopic adds to it.
     */
    public List<String> selectedTopics;
    public ArrayList<String> hotTopics;
    /**
     * Latest search box text, checked by the search button.
     */
    public CharSequence searchText;
    public String defaultTitle;
    public TopicPickListener listener;

    public TopicPicker(@NonNull Context context, List selectedTopics,List hotTopics,TopicPickListener topicPickListener) {
        super(context);
        hotAdapter = new HotTopicAdapter();
        defaultTitle = "更多热门话题";
        this.hotTopics = new ArrayList();
        this.selectedTopics = selectedTopics;
        // hotTopics is copied, so later changes to the caller's list are not seen here.
        this.hotTopics.addAll(hotTopics);
        listener = topicPickListener;
    }

    @Override
    public int getImplLayoutId() {
        return 2131493059;
    }

    /**
     * All three height hooks return half the screen height, e.g. 1000 px on a 2000 px screen, so
     * minimum, maximum and preferred height agree.
     */
    @Override
    public int getMaxHeight(){
        return (int)(0.5F * DensityUtil.getScreenHeight(getContext()));
    }
    @Override
    public int getMinimumHeight(){
        return (int)(0.5F * DensityUtil.getScreenHeight(getContext()));
    }
    @Override
    public int getPopupHeight(){
        return (int)(0.5F * DensityUtil.getScreenHeight(getContext()));
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        titleView = findViewById(R.id.title_text);
        if(titleView != null){
            // The title view is hidden only when defaultTitle is empty.
            if(TextUtils.isEmpty(defaultTitle)){
                titleView.setVisibility(GONE);
            }else{
                titleView.setText(defaultTitle);
            }
        }
        LinearLayoutManager topicLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        topicAdapter = new TopicListAdapter(selectedTopics);
        // showDelete turns on delete controls for the chosen topics.
        topicAdapter.showDelete = true;
        topicAdapter.listener = new MultiActionListener(this, 8);
        selectedTopicView = findViewById(R.id.topic_list);
        selectedTopicView.setLayoutManager(topicLayoutManager);
        selectedTopicView.setAdapter(topicAdapter);
        selectedTopicView.addItemDecoration(new SpaceItemDecoration(8));
        VerticalRecyclerView recyclerView = findViewById(R.id.hot_topic_list);
        recyclerView.setAdapter(hotAdapter);
        hotAdapter.notifyDataSetChanged();

        EditText editText = findViewById(R.id.edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change stores the text and keyword, then submits a new
                // HotTopicSearchTask to the shared executor with a TopicListUpdater for this
                // picker. The new keyword affects highlighting as soon as rows are rebound.
                searchText = s;
                String keyword = s.toString();
                hotAdapter.keyword = keyword;
                // 在后台线程中搜索话题
                ImageManager imageManager = ImageManager.getInstance();
                TopicListUpdater updater = new TopicListUpdater(TopicPicker.this);
                ExecutorHolder.getInstance().executor.execute(new HotTopicSearchTask(imageManager, keyword, updater));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fewer than two characters, or no input yet, shows a toast and adds nothing; e.g.
                // 'a' is rejected and 'ab' is added.
                if(searchText == null || searchText.length() < 2){
                    ToastUtil.showToast("话题至少需两个字！");
                    return;
                }
                TopicPicker.addTopic(TopicPicker.this, searchText.toString());
            }
        });
        getPopupImplView().setBackground(DensityUtil.createDrawable(Color.WHITE,popupInfo.borderRadius,popupInfo.borderRadius,0,0));
    }

    /**
     * Adds key to the chosen topics unless it is already present or nine topics are chosen,
     * showing a toast in either case. Example: with 9 topics any new key is rejected; with 3, the
     * key becomes index 3, is inserted and scrolled to.
     */
    public static void addTopic(TopicPicker topicPicker, String key) {
        if(topicPicker.selectedTopics.contains(key)){
            ToastUtil.showToast("话题 #" + key + " 已添加");
            return;
        }
        if(topicPicker.selectedTopics.size() >= 9){
            ToastUtil.showToast("最多添加9个话题");
            return;
        }
        topicPicker.selectedTopics.add(key);
        topicPicker.topicAdapter.notifyItemInserted(topicPicker.selectedTopics.size() - 1);
        topicPicker.selectedTopicView.scrollToPosition(topicPicker.selectedTopics.size() - 1);
        // A non-null listener must be a CreationShareActivity, whose selectedTopicAdapter is
        // notified at the same position as the popup's list.
        if(topicPicker.listener != null){
            int position = topicPicker.selectedTopics.size() - 1;
            ((CreationShareActivity)topicPicker.listener).selectedTopicAdapter.notifyItemInserted(position);
        }
    }

    @Override
    public final void onShow() {
        super.onShow();
    }

    @Override
    public final void onDismiss() {

    }

    public interface TopicPickListener{
    }

    /**
     * 热门主题
     */
    public final class HotTopicAdapter extends RecyclerView.Adapter {
        public final TopicPicker topicPicker = TopicPicker.this;


        /**
         * Search keyword used for highlighting; null or empty disables it.
         */
        public String keyword;

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(2131493058, parent, false);
            return new HotTopicAdapter.HotTopicViewHolder(view);
        }

        /**
         * Splits the entry on @#@ into title and view count, wraps every match of the keyword in
         * the title in a coloured span, and renders it with Html.fromHtml and a leading #. Counts
         * below 10000 show as a plain number, larger ones in units of ten thousand with two
         * decimals, e.g. 12345 becomes 1.23万次浏览.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            HotTopicAdapter.HotTopicViewHolder hotTopicViewHolder = (HotTopicAdapter.HotTopicViewHolder) holder;
            String[] topicData = hotTopics.get(position).split("@#@");
            String title = topicData[0];
            if(keyword != null && !"".equals(keyword)){
                title = title.replace(keyword,"<span style='color:#9609FA'>"+keyword+"</span>"); //关键字高亮
            }
            hotTopicViewHolder.titleText.setText(Html.fromHtml("#" + title));
            int viewCount = Integer.parseInt(topicData[1]);
            String countText;
            if(viewCount < 10000){
                countText = String.format("%d次浏览",viewCount);
            }else{
                countText = String.format("%.2f万次浏览", 1f * viewCount / 10000);
            }
            hotTopicViewHolder.countText.setText(countText);
        }

        @Override
        public int getItemCount() {
            return hotTopics.size();
        }

        public final class HotTopicViewHolder extends RecyclerView.ViewHolder {
            public final HotTopicAdapter adapter = HotTopicAdapter.this;

            public TextView titleText;
            public TextView countText;

            public HotTopicViewHolder(@NonNull View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.title);
                countText = itemView.findViewById(R.id.join_count);
                itemView.setOnClickListener(new ActionClickListener(this, 4));
            }
        }
    }
}
