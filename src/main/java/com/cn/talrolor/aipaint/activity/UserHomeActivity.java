/*
 * Shows another user's profile page: a header panel with follow and chat buttons, a three-tab
 * image list, and a full-screen image viewer. The user id comes from the launching intent.
 * loadUserInfo fetches the profile. loadImages runs UserImagesTask on the shared executor and
 * pages results into imageItems. That one list backs both views: the viewer is bound to it
 * directly, and the tab list receives each page as JSON. Index arguments from either view's
 * callbacks therefore index straight into imageItems. Pull-to-refresh reloads both profile and
 * images, load-more and near-end append pages, and a tab click clears the list and refetches.
 */
package com.cn.talrolor.aipaint.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import app.action.DrawSameUserHomeAction;
import app.action.FavoriteResultCallbackUserHome;
import app.action.InvitePromptAction;
import app.action.UserHomeOpenAction;

import com.lxj.xpopup.core.PopupInfo;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.adapter.ImageViewerAdapter.ImageViewerListener;
import com.cn.talrolor.aipaint.bean.databean.ImageItem;
import com.cn.talrolor.aipaint.bean.databean.UserInfo;
import com.cn.talrolor.aipaint.views.AiTitle;
import com.cn.talrolor.aipaint.views.ImageList;
import com.cn.talrolor.aipaint.views.ImageViewer;
import com.cn.talrolor.aipaint.views.UserInfoPanel;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.prefs.AppPreferences;

import executor.ExecutorHolder;

import app.image.ImageManager;
import app.image.ResponseCallback;
import app.image.UserImagesTask;
import app.image.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.ToastUtil;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.json.JSONException;

public class UserHomeActivity extends BaseActivity implements View.OnClickListener,
        OnRefreshListener, OnLoadMoreListener, ImageList.ImageListCallback {

    public static final int DEFAULT_POSITION = 0;

    public AiTitle titleBar;
    public UserInfoPanel userInfoPanel;
    public SmartRefreshLayout refreshLayout;
    public ImageList imageList;
    public ImageViewer imageViewer;

    /**
     * Shared by the viewer and the list, so positions from either refer to the same entry. Its
     * size is the next page offset and is compared with totalCount to decide whether more pages
     * exist.
     */
    public ArrayList<ImageItem> imageItems = new ArrayList<>();

    /**
     * Selects which of the three tabs set in onCreate is fetched; it is passed unchanged to
     * UserImagesTask.
     */
    public int tabIndex = 0;
    public int userId = 0;
    public UserInfo userInfo;
    /**
     * Total reported by the server in the extras of the latest page response; it stays 0 until the
     * first page arrives.
     */
    public int totalCount = 0;

    public ImageViewerListener itemListener = new ItemListener();

    /**
     * DrawSameUserHomeAction reaches the activity through outer.
     */
    public final class ItemListener implements ImageViewerListener {
        public final UserHomeActivity outer = UserHomeActivity.this;

        @Override
        public void onDrawSameClick(int imageIndex, int subIndex) {
            // Drawing the same image requires login. A creator option of 1 also requires following
            // the creator first.
            UserHomeActivity activity = UserHomeActivity.this;
            if (UserManager.getInstance().isLoggedIn()) {
                ImageItem item = imageItems.get(imageIndex);
                if (item.info_option == 1 && !item.isFollow) {
                    ToastUtil.showToast("创作者设置关注后才可以画同款，请先关注创作者！");
                    return;
                }
                // While the pref_draw_same flag is false, a first-time notice is shown and the
                // draw is left to DrawSameUserHomeAction on confirm; otherwise it goes straight to
                // handleDrawSame.
                if (!AppPreferences.getInstance().preferences.getBoolean("pref_draw_same", false)) {
                    PopupInfo popupInfo = new PopupInfo();
                    popupInfo.hasShadowBg = Boolean.FALSE;
                    DrawSameUserHomeAction confirmAction = new DrawSameUserHomeAction(this, imageIndex, subIndex);
                    ConfirmPopupView popupView = new ConfirmPopupView(activity);
                    popupView.title = "首次画同款提示";
                    popupView.content = "画同款功能会将创作者的创作参数填入所有选项，如遇到模型下架，vip差异等情况可能会出现绘制结果与目标图有差异。";
                    popupView.hint = null;
                    popupView.cancelText = null;
                    popupView.confirmText = null;
                    popupView.cancelListener = null;
                    popupView.confirmListener = confirmAction;
                    popupView.i = null;
                    // Hides the cancel button, so the notice offers only a confirm button.
                    popupView.isHideCancel = true;
                    popupView.popupInfo = popupInfo;
                    popupView.show();
                } else {
                    handleDrawSame(UserHomeActivity.this, imageIndex, subIndex);
                }
            } else {
                activity.showDefaultPrompt();
            }
        }

        @Override
        public void onFollowClick(int imageIndex, int subIndex) {

        }

        @Override
        public void onUserHomeClick(int imageIndex, int subIndex) {

        }

        @Override
        public void onMoreClick(int imageIndex, int subIndex) {
            // Passes the clicked sub-image and its group's follow state to showImageMenu.
            showImageMenu(imageItems.get(imageIndex).subItems.get(subIndex), imageItems.get(imageIndex).isFollow);
        }

        @Override
        public void onFavoriteClick(int imageIndex) {
            UserHomeActivity activity = UserHomeActivity.this;
            if (UserManager.getInstance().isLoggedIn()) {
                // The toggle is keyed by the group id, and FavoriteResultCallbackUserHome receives
                // the index so it can update that entry.
                ImageManager.getInstance().loadFavoriteImages(imageItems.get(imageIndex).groupid, new FavoriteResultCallbackUserHome(activity, imageIndex));
            } else {
                activity.showDefaultPrompt();
            }
        }

        @Override
        public void onTagClick(String tag) {

        }

        @Override
        public void onNearEnd() {
            // Reuses the load-more path; loadImages returns at once when every item is already
            // loaded.
            UserHomeActivity.this.onLoadMore(refreshLayout);
        }

        @Override
        public void onUpClick(int imageIndex) {
            toggleUp(imageIndex);
        }

        @Override
        public void onShareClick(int position, int offset) {
            showShareDialog(imageItems.get(position).id, imageItems.get(position).path);
        }
    }

    /**
     * An option value of 2 marks a paid draw: a confirm dialog runs UserHomeOpenAction with the
     * same indices, and cancel runs the shared CANCEL_USER_HOME action. Any other value requests
     * the sub-image's info directly.
     */
    public static void handleDrawSame(UserHomeActivity activity, int imageIndex, int subIndex) {
        if (activity.imageItems.get(imageIndex).info_option == 2) {
            PopupInfo popupInfo = new PopupInfo();
            UserHomeOpenAction confirmAction = new UserHomeOpenAction(activity, imageIndex, subIndex);
            InvitePromptAction cancelAction = InvitePromptAction.CANCEL_USER_HOME;
            ConfirmPopupView popupView = new ConfirmPopupView(activity);
            popupView.title = "温馨提示";
            popupView.content = "创作者设置需要支付 5 羽毛才能画同款，请问是否支付？";
            popupView.hint = null;
            popupView.cancelText = null;
            popupView.confirmText = null;
            popupView.cancelListener = cancelAction;
            popupView.confirmListener = confirmAction;
            popupView.i = null;
            // Both buttons are shown here, unlike the first-time notice.
            popupView.isHideCancel = false;
            popupView.popupInfo = popupInfo;
            popupView.show();
        } else {
            activity.requestImageInfo(activity.imageItems.get(imageIndex).subItems.get(subIndex).id);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an intent there is no user id to load, so the page closes before inflating its
        // layout.
        if (getIntent() == null) {
            ToastUtil.showToast("非法访问");
            finish();
            return;
        }
        setContentView(R.layout.activity_userhome);
        titleBar = findViewById(R.id.titleBar);
        titleBar.setOnBackClickListener(this);
        titleBar.setTitle("");
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this, null));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this, null));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more only triggers once the list overflows the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setEnableOverScrollDrag(false);
        imageList = findViewById(R.id.imageList);
        imageList.setListCallback(this);
        // Tab labels are joined by "@#@". Their positions 0, 1 and 2 come back as tabIndex in
        // onTabItemClicked.
        imageList.setTabs("Ta的作品@#@Ta的收藏@#@Ta赞过的");
        imageViewer = findViewById(R.id.imageViewer);
        imageViewer.setOnImageItemClickListener(itemListener);
        imageViewer.setDataSets(imageItems);
        // The viewer here is read-only because the images belong to another user.
        imageViewer.adapter.readOnly = true;
        userInfoPanel = findViewById(R.id.userInfoPanel);
        userInfoPanel.setOnButtonClickListener(new UserInfoPanel.OnButtonClickListener() {
            @Override
            public void onFollowClick(int userId, boolean follow) {
                if (UserManager.getInstance().isLoggedIn()) {
                    ImageManager.getInstance().setFollowUser(userId, follow, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object data, Object extras) {
                            // The server replies with the new follow state as a string; any value
                            // other than "true" counts as unfollowed.
                            boolean result = Boolean.parseBoolean((String) data);
                            if (result) {
                                ToastUtil.showToast("关注成功");
                            } else {
                                ToastUtil.showToast("已取消关注");
                            }
                            UserInfo panelUser = userInfoPanel.userInfo;
                            // The count is adjusted locally rather than refetched: with 10
                            // followers, following shows 11 and unfollowing back shows 10.
                            int followerCount = panelUser.follower += result ? 1 : -1;
                            panelUser.isFollow = result;
                            userInfoPanel.followerCountView.setText(userInfoPanel.formatCount(followerCount));
                            userInfoPanel.followIcon.setImageResource(userInfoPanel.userInfo.isFollow ? R.drawable.ic_unfollow : R.drawable.ic_follow);
                            userInfoPanel.followText.setText(userInfoPanel.userInfo.isFollow ? "取消关注" : "关注作者");
                            // Selected means "not followed", the opposite of isFollow.
                            userInfoPanel.followButton.setSelected(!userInfoPanel.userInfo.isFollow);
                            Intent intent = new Intent();
                            intent.putExtra("followed", result);
                            // Each toggle overwrites the result, so the caller sees the latest
                            // follow state when this page closes.
                            setResult(RESULT_OK, intent);
                        }
                    });
                } else {
                    showDefaultPrompt();
                }
            }

            @Override
            public void onChatClick() {
                Intent intent = new Intent();
                intent.setClass(UserHomeActivity.this, MessageActivity.class);
                // Uses the profile loaded by loadUserInfo, which sets userInfo only after its
                // request succeeds.
                intent.putExtra("uid", userInfo.userid);
                intent.putExtra("nickname", userInfo.nickname);
                intent.putExtra("userpic", userInfo.userpic);
                startActivity(intent);
            }

            @Override
            public void onEditClick() {

            }

            @Override
            public void onSettingsClick() {

            }

            @Override
            public void onShareClick() {

            }
        });
        // A missing extra leaves userId at 0. Both loads start only after the views and listeners
        // are set, because their callbacks touch those views.
        userId = getIntent().getIntExtra("userid", 0);
        loadUserInfo(false);
        loadImages(false, false, false);
    }

    /**
     * doneRefresh is true only from onRefresh, so the pull-to-refresh header closes when the
     * profile, not the image page, arrives.
     */
    public final void loadUserInfo(boolean doneRefresh) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("userid", String.valueOf(userId));
        ImageManager.getInstance().requestApi("get_user_info_by_id", requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object data, Object extras) {
                try {
                    userInfo = new UserInfo((String) data);
                    titleBar.setTitle(userInfo.nickname + "的主页");
                    userInfoPanel.bindUserInfo(userInfo, false);
                    if (doneRefresh) {
                        refreshLayout.finishRefresh();
                    }
                } catch (JSONException e) {
                    // Unparseable profile JSON shows a toast but leaves the page open, unlike a
                    // request failure.
                    ToastUtil.showToast("用户信息不存在");
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                ToastUtil.showToast(message);
                // A failed profile request closes the page.
                finish();
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIcon:
                finish();
                break;
        }
    }

    /**
     * reloadTabImages is used for a tab switch and refresh for pull-down; either clears imageItems
     * first so the request starts at offset 0. loadMore appends. Example: totalCount 45 with 40
     * items loaded fetches offset 40; a further call after 45 items returns at once.
     */
    public final void loadImages(boolean reloadTabImages, boolean refresh, boolean loadMore) {
        if (loadMore && imageItems.size() >= totalCount) return;
        if (refresh || reloadTabImages) {
            imageItems.clear();
        }
        ImageManager imageManager = ImageManager.getInstance();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(Object data, Object extras) {
                // data is the page of ImageItem objects, and extras is the total count as a
                // string.
                List list = (List) data;
                totalCount = Integer.parseInt((String) extras);
                if (list != null && list.size() > 0) {
                    if (loadMore) {
                        // The list view takes JSON, so the same page is serialized with gson
                        // before it is appended to or replaces the rendered list.
                        imageList.appendListData(gson.toJson(list));
                    } else {
                        imageList.setListData(gson.toJson(list));
                    }
                    // Added after rendering, in the same order, so list positions keep matching
                    // imageItems.
                    imageItems.addAll(list);
                } else if (!loadMore) {
                    // An empty next page leaves the list shown; an empty first page clears it.
                    imageList.setListData("[]");
                }

                if (refresh) refreshLayout.finishLoadMore();
                // With fewer items than the total, the footer allows further loads; otherwise it
                // shows the no-more-data state.
                if (imageItems.size() < totalCount) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        };
        // The page offset is the number of items already loaded
        ExecutorHolder.getInstance().executor.execute(
                new UserImagesTask(imageManager, tabIndex, userId, imageItems.size(), callback));
    }

    @Override
    public final void onRefresh(RefreshLayout layout) {
        // Profile and first image page are reloaded together.
        loadUserInfo(true);
        loadImages(false, true, false);
    }

    @Override
    public final void onLoadMore(RefreshLayout layout) {
        loadImages(false, false, true);
    }

    @Override
    public final void onBackPressed() {
        // Back first closes an open viewer and leaves the page on the next press.
        if (imageViewer.isShown()) {
            imageViewer.hide();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Requires login. The server's new upvote state is written into the item, then both the viewer
     * and the list are updated so they agree.
     */
    public final void toggleUp(int position) {
        if (UserManager.getInstance().isLoggedIn()) {
            ImageManager.getInstance().loadUpvotedImages(imageItems.get(position).groupid, new ResponseCallback() {
                @Override
                public void onSuccess(Object data, Object extras) {
                    boolean result = Boolean.parseBoolean((String) data);
                    imageItems.get(position).setIsUp(result);
                    imageViewer.refreshItem(position);
                    imageList.setUp(position, imageItems.get(position).isUp);
                }
            });
        } else {
            showDefaultPrompt();
        }
    }

    /**
     * Called from the list's script when an image is tapped; the viewer jumps to the same position
     * in imageItems.
     */
    @JavascriptInterface
    public void onItemClicked(int position, String imageUrl) {
        imageViewer.scrollToPosition(position);
    }

    @JavascriptInterface
    public void onUserNicknameClick(int index) {
    }

    @JavascriptInterface
    public void onFocusClicked(String focusId) {

    }

    @JavascriptInterface
    public void onUpClicked(int position) {
        toggleUp(position);
    }

    @JavascriptInterface
    public void onTabItemClicked(int tabIndex) {
        // The tab is stored before reloading, because loadImages reads tabIndex when it builds the
        // task.
        this.tabIndex = tabIndex;
        loadImages(true, false, false);
    }

    @JavascriptInterface
    public void onTagClick(String tagName) {
        // Opens the topic page through BaseActivity's openTopic.
        openTopic(tagName);
    }

    @JavascriptInterface
    public void onDebugInfo(String msg) {
        // Logs messages sent by the list's script.
        Log.e("xpxpxp", "onDebugInfo:" + msg);
    }
}
