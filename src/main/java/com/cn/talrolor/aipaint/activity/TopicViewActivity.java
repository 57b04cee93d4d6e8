/*
 * Shows the works under one topic in three tabs (newest, most popular, most favorited) as a paged
 * list, with a full-screen viewer over the same items. Pages are fetched by TopicImagesTask on a
 * shared executor and appended to imageItems. totalCount, taken from each reply, decides when
 * loading stops. Topic details are requested separately and handled by TopicViewCallback. List
 * events reach the @JavascriptInterface methods, and viewer events reach ImageItemListener.
 * Actions that change data (follow, favorite, upvote, draw same) ask for login first and show the
 * default prompt otherwise.
 */
package com.cn.talrolor.aipaint.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import app.action.DrawSameAction;
import app.action.EmptyCallback;
import app.action.FavoriteResultCallback;
import app.action.FollowResultCallback;
import app.action.OpenSubItemAction;
import app.action.TopicViewCallback;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.adapter.ImageViewerAdapter;
import com.cn.talrolor.aipaint.bean.databean.ImageItem;
import com.cn.talrolor.aipaint.views.AiTitle;
import com.cn.talrolor.aipaint.views.ImageList;
import com.cn.talrolor.aipaint.views.ImageViewer;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import executor.ExecutorHolder;

import app.image.ImageManager;
import app.image.ResponseCallback;
import app.image.TopicImagesTask;
import app.image.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.ToastUtil;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.lxj.xpopup.core.PopupInfo;

import app.prefs.AppPreferences;

public class TopicViewActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, ImageList.ImageListCallback {

    public AiTitle titleBar;
    public SmartRefreshLayout refreshLayout;

    public ImageViewer imageViewer;
    public ImageList imageList;
    /**
     * Backing list shared by the paged list and the viewer; list positions index straight into it.
     */
    public ArrayList<ImageItem> imageItems = new ArrayList<>();
    public String topicName;
    /**
     * Server-reported number of works for the current tab; paging continues while
     * imageItems.size() is below it.
     */
    public int totalCount = 0;
    public TextView topicTitleView;
    public TextView topicCountView;
    /**
     * Tab sent with every page request; set by onTabItemClicked, starting at 0.
     */
    public int tabIndex = 0;
    public static final int defaultIndex = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topicview);
        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle("话题");
        titleBar.setOnBackClickListener(this);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this, null));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this, null));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setEnableOverScrollDrag(false);

        imageList = findViewById(R.id.popRecommend);
        imageList.setListCallback(this);
        // The tab labels are joined by the "@#@" separator into a single string.
        imageList.setTabs("最新作品@#@热门作品@#@收藏最多");

        imageViewer = findViewById(R.id.imageViewer);
        imageViewer.setOnImageItemClickListener(this.imageItemListener);
        imageViewer.setDataSets(this.imageItems);


        if (getIntent() == null) {
            finish();
        }

        // The extra may carry the topic in hashtag form, so every '#' is removed, e.g. "#cat#"
        // becomes "cat".
        String topicName = getIntent().getStringExtra("topic");
        topicName = topicName.replace("#", "");
        this.topicName = topicName;

        // First page of the default tab; nothing is cleared, and the offset is 0 because
        // imageItems starts empty.
        this.loadTopics(false, false, false);

        this.topicTitleView = findViewById(R.id.topicTitle);
        this.topicCountView = findViewById(R.id.topicCount);

        HashMap params = new HashMap<String, String>();
        params.put("topic", topicName);
        ImageManager.getInstance().requestApi("common_get_topic_info", params, new TopicViewCallback(this));
    }

    public final ImageItemListener imageItemListener = new ImageItemListener();

    /**
     * Viewer callbacks; DrawSameAction reaches the activity through outer.
     */
    public final class ImageItemListener implements ImageViewerAdapter.ImageViewerListener {
        public final TopicViewActivity outer = TopicViewActivity.this;

        @Override
        public void onTagClick(String tag) {
            TopicViewActivity.this.onTagClick(tag);
        }

        @Override
        public void onUserHomeClick(int position, int subPosition) {
            Log.e("xpxpxp", "onGoIndexClicked index:" + position + " subIndex:" + subPosition);
            // Opens the author's home page.
            TopicViewActivity.this.openUserHome(position);
        }

        @Override
        public void onMoreClick(int position, int subPosition) {
            Log.e("xpxpxp", "onMoreClicked index:" + position + " subIndex:" + subPosition);
            // The menu gets the tapped sub-image together with the follow state of its parent
            // work.
            showImageMenu(imageItems.get(position).subItems.get(subPosition), imageItems.get(position).isFollow);
        }

        @Override
        public void onFollowClick(int position, int subPosition) {
            Log.e("xpxpxp", "onFollowClicked index:" + position + " subIndex:" + subPosition);
            if (UserManager.getInstance().isLoggedIn()) {
                // Always sends true, so this path only follows; FollowResultCallback gets the
                // position so it can update that row.
                ImageManager.getInstance().setFollowUser(imageItems.get(position).uid, true, new FollowResultCallback(TopicViewActivity.this, position));
            } else {
                TopicViewActivity.this.showDefaultPrompt();
            }
        }

        @Override
        public void onFavoriteClick(int position) {
            if (UserManager.getInstance().isLoggedIn()) {
                ImageManager.getInstance().loadFavoriteImages(imageItems.get(position).groupid, new FavoriteResultCallback(TopicViewActivity.this, position));
            } else {
                TopicViewActivity.this.showDefaultPrompt();
            }
        }

        @Override
        public void onShareClick(int position, int subPosition) {
            Log.e("xpxpxp", "onShareClicked index:" + position + " subIndex:" + subPosition);
            // Shares the parent work's id and path, whichever sub-image was shown.
            TopicViewActivity.this.showShareDialog(imageItems.get(position).id, imageItems.get(position).path);
        }

        @Override
        public void onUpClick(int position) {
            TopicViewActivity.this.toggleUp(position);
        }

        @Override
        public void onDrawSameClick(int position, int subPosition) {
            if (UserManager.getInstance().isLoggedIn()) {
                ImageItem item = imageItems.get(position);
                // info_option 1 means the creator allows drawing the same image only for
                // followers, so a non-follower gets a prompt and nothing else happens.
                if (item.info_option == 1 && !item.isFollow) {
                    ToastUtil.showToast("创作者设置关注后才可以画同款，请先关注创作者！");
                } else {
                    // While the "pref_draw_same" flag is false, a one-time notice is shown, and
                    // DrawSameAction continues the flow when it is confirmed; once the flag is
                    // true, handleDrawSame runs directly.
                    boolean isFirstDrawSame = AppPreferences.getInstance().preferences.getBoolean("pref_draw_same", false);
                    if (!isFirstDrawSame) {
                        PopupInfo popupOptions = new PopupInfo();
                        popupOptions.hasShadowBg = Boolean.FALSE;
                        DrawSameAction confirmAction = new DrawSameAction(this, position, subPosition, 0);
                        ConfirmPopupView popupView = new ConfirmPopupView(TopicViewActivity.this);
                        popupView.title = "首次画同款提示";
                        popupView.content = "画同款功能会将创作者的创作参数填入所有选项，如遇到模型下架，vip差异等情况可能会出现绘制结果与目标图有差异。";
                        popupView.hint = null;
                        popupView.cancelText = null;
                        popupView.confirmText = null;
                        popupView.cancelListener = null;
                        popupView.confirmListener = confirmAction;
                        popupView.i = null;
                        // The notice has only a confirm button, so the user cannot dismiss it with
                        // a cancel choice.
                        popupView.isHideCancel = true;
                        popupView.popupInfo = popupOptions;
                        popupView.show();
                    } else {
                        TopicViewActivity.handleDrawSame(TopicViewActivity.this, position, subPosition);
                    }
                }
            } else {
                TopicViewActivity.this.showDefaultPrompt();
            }
        }

        @Override
        public void onNearEnd() {
            // Triggered as the viewer nears its last item; it loads another page only while more
            // items remain and no load is running, so repeated calls do not start duplicate
            // requests.
            if (imageItems.size() < totalCount) {
                if (!refreshLayout.isLoading()) {
                    onLoadMore(refreshLayout);
                }
            }
        }
    }

    // info_option 2: the creator asks for a payment before the same image can be drawn
    public static void handleDrawSame(TopicViewActivity activity, int position, int subPosition) {
        if (activity.imageItems.get(position).info_option == 2) {
            PopupInfo popupOptions = new PopupInfo();
            OpenSubItemAction confirmAction = new OpenSubItemAction(activity, position, subPosition);
            // Declining the payment closes the dialog through EmptyCallback.TOPIC and does nothing
            // else.
            EmptyCallback cancelAction = EmptyCallback.TOPIC;
            ConfirmPopupView popupView = new ConfirmPopupView(activity);
            popupView.title = "温馨提示";
            popupView.content = "创作者设置需要支付 5 羽毛才能画同款，请问是否支付？";
            popupView.hint = null;
            popupView.cancelText = null;
            popupView.confirmText = null;
            popupView.cancelListener = cancelAction;
            popupView.confirmListener = confirmAction;
            popupView.i = null;
            popupView.isHideCancel = false;
            popupView.popupInfo = popupOptions;
            popupView.show();
        } else {
            // Without a payment step, it asks for the chosen sub-image's info by that sub-image's
            // own id, not the parent work's.
            int itemId = activity.imageItems.get(position).subItems.get(subPosition).id;
            activity.requestImageInfo(itemId);
        }
    }


    @JavascriptInterface
    public void onTabItemClicked(int index) {
        // Switching tabs clears the items and reloads from offset 0 for the new tab.
        this.tabIndex = index;
        this.loadTopics(true, false, false);
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIcon:
                onBackPressed();
                break;
            default:
        }
    }

    @JavascriptInterface
    public void onFocusClicked(String focus) {
    }

    @JavascriptInterface
    public void onUserNicknameClick(int index) {
        // Index refers to the list position in imageItems; the profile opened is that work's uid.
        this.openUserHome(index);
    }

    public final void openUserHome(int index) {
        Intent intent = new Intent();
        intent.setClass(this, UserHomeActivity.class);
        intent.putExtra("userid", imageItems.get(index).uid);
        startActivity(intent);
    }

    /**
     * reloadTab clears the items for a tab switch. refresh clears them and also closes the
     * refresh header. loadMore appends a page and is skipped once everything is loaded. The offset sent
     * is imageItems.size() after any clear, e.g. 20 loaded of 35 asks for offset 20, and a reload
     * asks for offset 0.
     */
    public final void loadTopics(boolean reloadTab, boolean refresh, boolean loadMore) {
        // Returning here prevents a page request once all items are loaded, e.g. 35 loaded of 35.
        if (loadMore && imageItems.size() >= totalCount) {
            return;
        }
        if (refresh || reloadTab) {
            imageItems.clear();
        }
        ImageManager imageManager = ImageManager.getInstance();
        ResponseCallback callback = new ResponseCallback() {

            @Override
            public void onSuccess(Object response, Object extra) {
                List<ImageItem> newImages = (List<ImageItem>) response;
                // The extra carries the total as a decimal string, e.g. "35"; a string that is not
                // a number throws NumberFormatException.
                totalCount = Integer.parseInt((String) extra);
                if (newImages != null && newImages.size() > 0) {
                    if (loadMore) {
                        // Appending keeps the rows already shown; any other load replaces the list
                        // contents with the new page.
                        imageList.appendListData(TopicViewActivity.this.gson.toJson(newImages));
                    } else {
                        imageList.setListData(TopicViewActivity.this.gson.toJson(newImages));
                    }
                    // The model is extended after the list is updated, so imageItems.size()
                    // becomes the offset for the next page.
                    imageItems.addAll(newImages);
                } else if (!loadMore) {
                    // An empty next page leaves the list shown; an empty first page clears it.
                    imageList.setListData("[]");
                }
                if (refresh) {
                    refreshLayout.finishRefresh();
                }
                // With 20 of 35 loaded, the footer can load again; at 35 of 35 it shows that there
                // is no more data and stops auto-loading.
                if (imageItems.size() < totalCount) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        };
        // The task runs on the shared executor, and the offset passed is the item count at this
        // moment, after any clear.
        ExecutorHolder.getInstance().executor.execute(new TopicImagesTask(imageManager, tabIndex, topicName, imageItems.size(), callback));
    }

    public final void toggleUp(int position) {
        if (UserManager.getInstance().isLoggedIn()) {
            // The reply is the new upvote state as a string; the model, the viewer row and the
            // list entry are all updated so the three stay in step.
            ImageManager.getInstance().loadUpvotedImages(imageItems.get(position).groupid, new ResponseCallback() {
                @Override
                public void onSuccess(Object response, Object extra) {
                    boolean isUp = Boolean.parseBoolean((String) response);
                    imageItems.get(position).setIsUp(isUp);
                    imageViewer.refreshItem(position);
                    imageList.setUp(position, imageItems.get(position).isUp);
                }
            });
        } else {
            this.showDefaultPrompt();
        }
    }

    @JavascriptInterface
    public void onItemClicked(int index, String imageUrl) {
        // Opens the viewer at the tapped work; the image URL is not used.
        imageViewer.scrollToPosition(index);
    }

    @JavascriptInterface
    public void onTagClick(String tag) {
        this.openTopic(tag);
    }

    @JavascriptInterface
    public void onUpClicked(int index) {
        toggleUp(index);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open viewer and leaves the screen only when the viewer is already
        // hidden.
        if (imageViewer.isShown()) {
            imageViewer.hide();
        } else {
            super.onBackPressed();
        }
    }

    @JavascriptInterface
    public void onDebugInfo(String info) {
    }

    // pull-to-refresh: reload from the first page
    @Override
    public void onRefresh(RefreshLayout layout) {
        this.loadTopics(false, true, false);
    }

    // load the next page
    @Override
    public void onLoadMore(RefreshLayout layout) {
        this.loadTopics(false, false, true);
    }
}
