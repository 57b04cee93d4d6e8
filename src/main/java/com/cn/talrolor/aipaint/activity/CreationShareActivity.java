/*
 * Collects a batch of up to nine creations, a description, topics, a style and a share scope, then
 * publishes the batch as one group. onCreate wires three horizontal lists to the shared creations,
 * selectedTopics and recommendTopics lists, and starts background loads of the passed-in creation
 * ids and of hot topics. Tapping done marks every item and asks the server for a group id.
 * onGroupIdGenerate then shows a blocking loading popup and hands a shared parameter array to
 * shareCreation, which submits one creation per call and closes the screen once position passes
 * the end of the list. Each change to the three lists is paired with an adapter notify call on the
 * same indices.
 */
package com.cn.talrolor.aipaint.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionCallback;
import app.action.BackgroundTask;
import app.action.CreationShareResultCallback;
import app.action.CreationShareSuccessCallback;
import app.action.MultiActionListener;
import app.action.ShareResultHandler;

import com.lxj.xpopup.core.PopupInfo;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.adapter.CreationShareAdapter;
import com.cn.talrolor.aipaint.adapter.SpaceItemDecoration;
import com.cn.talrolor.aipaint.adapter.TopicListAdapter;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.views.AiTitle;
import com.cn.talrolor.aipaint.views.SettingsListItemView;
import com.cn.talrolor.aipaint.views.TopicPicker;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.BottomListPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;

import app.image.HotTopicSearchTask;
import app.image.ImageManager;
import app.image.ResponseCallback;
import app.image.ShareAndSaveTask;
import app.image.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.ToastUtil;

import executor.ExecutorHolder;

public class CreationShareActivity extends AppCompatActivity implements View.OnClickListener, CreationShareAdapter.CreationShareListener, TopicPicker.TopicPickListener {

    public AiTitle titleView;
    public EditText descriptionInput;
    public RecyclerView creationRecycler;
    public RecyclerView selectedTopicRecycler;
    public RecyclerView recommendTopicRecycler;
    public SettingsListItemView styleSettingItem;
    public SettingsListItemView scopeSettingItem;
    public TopicListAdapter selectedTopicAdapter;
    public TopicListAdapter recommendTopicAdapter;
    public CreationShareAdapter creationAdapter;

    /**
     * Shared by reference with creationAdapter, so any add or remove must be followed by the
     * matching notify call; its order is the order in which shareCreation submits items.
     */
    public ArrayList<CreationsItem> creations = new ArrayList<>();
    public ArrayList<String> selectedTopics = new ArrayList<>();
    public ArrayList<String> recommendTopics = new ArrayList<>();

    /**
     * styleIndex and scopeIndex are passed as checkedPosition, so each dialog reopens on the
     * current choice; groupId and userId are filled in only after done is tapped.
     */
    public int styleIndex = 0, scopeIndex = 0, groupId = 0, userId = 0;
    public static final int DEFAULT_FLAG = 0;

    /**
     * Registered as a field initializer so registration happens before the activity is started,
     * which the result API requires; the launch itself happens in openCreationSelect.
     */
    public ActivityResultLauncher<Intent> selectCreationsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new CreationShareResultCallback(this));

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIcon:
                onBackPressed();
                break;
            case R.id.add_topic:
                PopupInfo popupInfo = new PopupInfo();
                popupInfo.enableDrag = false;
                popupInfo.isDestroyOnDismiss = true;
                popupInfo.popupAnimation = PopupAnimation.ScrollAlphaFromBottom;
                TopicPicker topicPicker = new TopicPicker(this, selectedTopics, recommendTopics, this);
                topicPicker.popupInfo = popupInfo;
                topicPicker.show();
                break;
            case R.id.setting_style:
                showStyleDialog();
                break;
            case R.id.setting_scope:
                showScopeDialog();
                break;
            case R.id.button_done:
                // With no creation left in the batch there is nothing to share.
                if (creations.isEmpty()) {
                    ToastUtil.showToast("请选择要分享的作品");
                    break;
                }
                // Every item's time is set to -1 before the group id request; onGroupIdGenerate
                // later sets the first item to -2.
                for (CreationsItem creationsItem : creations) {
                    creationsItem.setTime(-1);
                }
                // The user id is read when done is tapped, not at creation, and sent as "uid"; the
                // same value later becomes the last share parameter.
                userId = UserManager.getInstance().getUserId();
                HashMap<String, String> params = new HashMap<>();
                params.put("uid", String.valueOf(userId));
                // The callback only forwards to onGroupIdGenerate, which treats data as the group
                // id string.
                ImageManager.getInstance().requestApi("share_page_generate_group_id", params, new ResponseCallback() {
                    @Override
                    public final void onSuccess(Object data, Object code) {
                        onGroupIdGenerate(data, code);
                    }
                });
                break;
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation_share);

        // The comma-joined id string from the launching intent goes to a background task on the
        // shared executor, so the creations list may fill after the views below are wired.
        String creationIds = getIntent().getStringExtra("ids");
        ExecutorHolder.getInstance().executor.execute(new BackgroundTask(this, creationIds, 1));

        titleView = findViewById(R.id.title_view);
        titleView.setTitle(R.string.creation_share);
        titleView.setOnBackClickListener(this);

        findViewById(R.id.add_topic).setOnClickListener(this);

        descriptionInput = findViewById(R.id.topic_edittext);

        // The adapter holds this same list object, so later additions appear once notified.
        creationAdapter = new CreationShareAdapter(this.creations);
        creationAdapter.listener = this;

        LinearLayoutManager creationLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        creationRecycler = findViewById(R.id.creation_recyclerview);
        creationRecycler.setLayoutManager(creationLayoutManager);
        creationRecycler.setAdapter(creationAdapter);
        creationRecycler.addItemDecoration(new SpaceItemDecoration(16));

        styleSettingItem = findViewById(R.id.setting_style);
        styleSettingItem.setOnClickListener(this);
        scopeSettingItem = findViewById(R.id.setting_scope);
        scopeSettingItem.setOnClickListener(this);

        LinearLayoutManager selectedTopicLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selectedTopicAdapter = new TopicListAdapter(selectedTopics);
        // Only the chosen-topic row shows a delete mark; the recommended row below sets showDelete
        // false and gets a different listener.
        selectedTopicAdapter.showDelete = true;
        selectedTopicAdapter.listener = new ActionCallback(this, 2);
        selectedTopicRecycler = findViewById(R.id.selected_topic_list_recyclerview);
        selectedTopicRecycler.setLayoutManager(selectedTopicLayoutManager);
        selectedTopicRecycler.setAdapter(selectedTopicAdapter);
        selectedTopicRecycler.addItemDecoration(new SpaceItemDecoration(16));

        LinearLayoutManager recommendTopicLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recommendTopicAdapter = new TopicListAdapter(recommendTopics);
        recommendTopicAdapter.showDelete = false;
        recommendTopicAdapter.listener = new MultiActionListener(this, 1);
        recommendTopicRecycler = findViewById(R.id.recommend_topic_list_recyclerview);
        recommendTopicRecycler.setLayoutManager(recommendTopicLayoutManager);
        recommendTopicRecycler.setAdapter(recommendTopicAdapter);
        recommendTopicRecycler.addItemDecoration(new SpaceItemDecoration(8));

        findViewById(R.id.button_done).setOnClickListener(this);

        ImageManager imageManager = ImageManager.getInstance();
        ResponseCallback hotTopicCallback = new ResponseCallback() {
            @Override
            public void onSuccess(Object data, Object code) {
                // Unchecked cast: each element is assumed to be a String. New topics are appended
                // and announced from the old end, e.g. 3 existing plus 5 new notifies 5 rows
                // inserted from index 3.
                List<String> topics = (List) data;
                int oldCount = recommendTopics.size();
                recommendTopics.addAll(topics);
                recommendTopicAdapter.notifyItemRangeInserted(oldCount, topics.size());
                // A non-empty code value is treated as one topic string and appended to the chosen
                // topics; null or "" adds nothing.
                if (code != null && !"".equals(code)) {
                    selectedTopics.add((String) code);
                    selectedTopicAdapter.notifyItemInserted(selectedTopics.size() - 1);
                }
            }
        };
        // The empty query string goes to the search task, which runs on the shared executor rather
        // than the main thread.
        ExecutorHolder.getInstance().executor.execute(new HotTopicSearchTask(imageManager, "", hotTopicCallback));
    }

    public final void openCreationSelect(int position) {
        // Index 9 or higher is refused with a toast, so only indices 0 to 8 can open the picker.
        if (position >= 9) {
            ToastUtil.showToast("一次最多分享9个作品");
            return;
        }
        // Only a tap on the index just past the last creation opens the picker; taps on existing
        // items do nothing here. Current ids are joined with commas, e.g. ids 7 and 12 give
        // "7,12", and an empty batch gives "".
        if (position == creations.size()) {
            Intent intent = new Intent();
            intent.setClass(this, CreationSelectActivity.class);
            StringBuilder builder = new StringBuilder();
            for (CreationsItem creation : creations) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(creation.getId());
            }
            intent.putExtra("ids", builder.toString());
            selectCreationsLauncher.launch(intent);
        }
    }

    // The × on a chosen creation takes it out of the batch, so it is not published.
    @Override
    public final void onDeleteClick(int position) {
        creations.remove(position);
        // Removing and notifying the same position keeps list and view in step; later items shift
        // down one index.
        creationAdapter.notifyItemRemoved(position);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    private void showStyleDialog() {
        PopupInfo popupInfo = new PopupInfo();
        popupInfo.isDestroyOnDismiss = true;
        popupInfo.popupAnimation = PopupAnimation.ScrollAlphaFromBottom;
        BottomListPopupView bottomListPopupView = new BottomListPopupView(this);
        bottomListPopupView.title = getString(R.string.create_style);
        bottomListPopupView.data = getResources().getStringArray(R.array.create_styles);
        bottomListPopupView.iconIds = null;
        // The current styleIndex is preselected, and the chosen index goes to ShareResultHandler.
        bottomListPopupView.checkedPosition = styleIndex;
        bottomListPopupView.selectListener = new ShareResultHandler(this);
        bottomListPopupView.popupInfo = popupInfo;
        bottomListPopupView.show();
    }

    private void showScopeDialog() {
        PopupInfo popupInfo = new PopupInfo();
        popupInfo.isDestroyOnDismiss = true;
        popupInfo.popupAnimation = PopupAnimation.ScrollAlphaFromBottom;
        BottomListPopupView bottomListPopupView = new BottomListPopupView(this);
        bottomListPopupView.title = getString(R.string.share_scope);
        bottomListPopupView.data = getResources().getStringArray(R.array.share_scopes);
        bottomListPopupView.iconIds = null;
        // Same dialog shape as the style one, but with the scope strings, scopeIndex preselected
        // and a separate listener.
        bottomListPopupView.checkedPosition = scopeIndex;
        bottomListPopupView.selectListener = new CreationShareResultCallback(this);
        bottomListPopupView.popupInfo = popupInfo;
        bottomListPopupView.show();
    }

    private void onGroupIdGenerate(Object data, Object code) {
        // data is cast to String and later parsed as a decimal int into the groupId field; this
        // local shadows that field until then.
        String groupId = (String) data;
        CreationsItem creationsItem = creations.get(0);
        // The first item gets -2 while the others keep the -1 set on tap; all rows are then
        // rebound and the list scrolls back to the start.
        creationsItem.setTime(-2);
        creationAdapter.notifyItemRangeChanged(0, creations.size());
        creationRecycler.smoothScrollToPosition(0);
        this.groupId = Integer.parseInt(groupId);

        PopupInfo popupInfo = new PopupInfo();
        popupInfo.enableDrag = false;
        popupInfo.isViewMode = true;
        // Neither back nor an outside touch can dismiss the popup, so the user waits until
        // shareCreation dismisses it.
        popupInfo.isDismissOnBackPressed = popupInfo.isDismissOnTouchOutside = Boolean.FALSE;

        LoadingPopupView loadingPopupView = new LoadingPopupView(this);
        loadingPopupView.title = "正在分享，请稍后。。。";
        loadingPopupView.setup();
        loadingPopupView.loadingStyle = LoadingPopupView.Style.Spinner;
        loadingPopupView.setup();
        loadingPopupView.popupInfo = popupInfo;
        BasePopupView loadingView = loadingPopupView.show();
        // Parameter layout: 0 group id, 1 style index, 2 scope index, 3 description, 4 joined
        // topics, 5 a per-item slot filled by shareCreation, 6 user id. Sharing starts at position
        // 0.
        shareCreation(this, 0, loadingView, new Object[]{this.groupId, styleIndex, scopeIndex, descriptionInput.getText().toString(), TextUtils.join("@#@", selectedTopics), "", userId});
    }

    // 依次分享第 position 个作品，全部完成后关闭页面
    public static void shareCreation(CreationShareActivity activity, int position, BasePopupView loadingView, Object[] parameter) {
        // A null array or one with fewer than seven entries returns silently, leaving any loading
        // popup on screen.
        if (parameter == null || parameter.length < 7) return;
        if (position < activity.creations.size()) {
            // Slot 5 is rewritten for each item as group id, underscore, position, e.g. group 42
            // at position 2 gives "42_2"; the same array object is reused for every item.
            parameter[5] = parameter[0] + "_" + position;
            ImageManager imageManager = ImageManager.getInstance();
            CreationsItem creationsItem = activity.creations.get(position);
            // The callback is given the position, popup and parameter array, so it holds all it
            // needs to carry on after this item.
            CreationShareSuccessCallback callback = new CreationShareSuccessCallback(activity, position, loadingView, parameter);
            ExecutorHolder.getInstance().executor.execute(new ShareAndSaveTask(imageManager, creationsItem, parameter, callback));
        } else {
            // Reached once position equals the list size, e.g. position 3 with 3 items: the popup
            // closes, a toast shows and the activity finishes.
            loadingView.dismiss();
            ToastUtil.showToast("分享完成");
            activity.finish();
        }
    }

}
