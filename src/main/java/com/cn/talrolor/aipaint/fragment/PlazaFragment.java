/*
 * Drives a feed screen built from a list view, a full-screen image viewer and a pull-to-refresh
 * layout. loadPage runs PlazaInfoTask on the shared executor and its reply replaces pageInfo, then
 * fills the list (as JSON), the tabs and the viewer. onLoadMore and onNearEnd page further through
 * PlazaLoadMoreTask. Taps come two ways: ItemListener for viewer events, and the
 * @JavascriptInterface methods called from script. Both index pageInfo.imagesList by position and
 * send logged-out users to the login prompt. onCreateView must run before any load, since every
 * reply writes to refreshLayout, imageList and imageViewer.
 */
package com.cn.talrolor.aipaint.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.action.DrawSameAction;
import app.action.EmptyCallback;
import app.action.MultiActionListener;
import app.action.UiTask;

import app.callback.FavoriteStateCallback;
import app.callback.FollowSuccessCallback;
import app.callback.FragmentRefreshTask;
import app.callback.PlazaItemClickAction;
import app.callback.PlazaLoadMoreCallback;
import app.callback.PlazaReuseCallback;

import executor.ExecutorHolder;

import app.image.ImageManager;
import app.image.PlazaInfoTask;
import app.image.PlazaLoadMoreTask;
import app.image.ResponseCallback;
import app.image.UserManager;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.log.AppLog;

import app.prefs.AppPreferences;
import app.util.ToastUtil;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.activity.BaseActivity;
import com.cn.talrolor.aipaint.activity.CreationSelectActivity;
import com.cn.talrolor.aipaint.activity.CustomWebViewActivity;
import com.cn.talrolor.aipaint.activity.MainActivity;
import com.cn.talrolor.aipaint.activity.UserHomeActivity;
import com.cn.talrolor.aipaint.adapter.ImageViewerAdapter;
import com.cn.talrolor.aipaint.bean.databean.ImageItem;
import com.cn.talrolor.aipaint.bean.databean.PlazaPageInfo;
import com.cn.talrolor.aipaint.views.AiTitle;
import com.cn.talrolor.aipaint.views.ImageList;
import com.cn.talrolor.aipaint.views.ImageViewer;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.util.HashMap;

/**
 * One instance serves as the click listener, the refresh and load-more listener, and the list
 * callback, so every gesture reaches the same pageInfo and tabIndex.
 */
public class PlazaFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, ImageList.ImageListCallback {
    public static final int ZERO = 0;
    /**
     * Feed tab sent with every page and load-more request. Only onTabItemClicked changes it.
     */
    public int tabIndex = 0;
    /**
     * Written by openUserHome just before the user home screen opens. Nothing in this class reads
     * it.
     */
    public int clickedIndex = 0;
    /**
     * Replaced wholesale by each loadPage reply, even with null. Every handler indexes its
     * imagesList by the position it is given.
     */
    public PlazaPageInfo pageInfo;
    public AiTitle titleBar;
    public ImageList imageList;
    public ImageViewer imageViewer;
    public SmartRefreshLayout refreshLayout;
    /**
     * Registered as a field initializer because the activity result API requires registration
     * before the fragment is created.
     */
    public ActivityResultLauncher<Intent> userHomeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new MultiActionListener(this, 6));
    /**
     * The one listener handed to imageViewer in onCreateView.
     */
    public final ItemListener itemListener = new ItemListener();

    /**
     * position picks an item in pageInfo.imagesList. subPosition picks one of that item's
     * subItems.
     */
    public final class ItemListener implements ImageViewerAdapter.ImageViewerListener {
        public final PlazaFragment outer = PlazaFragment.this;

        @Override
        public final void onTagClick(String tag) {
            PlazaFragment.this.onTagClick(tag);
        }

        @Override
        public final void onFavoriteClick(int position) {
            // A logged-out user gets no request; the login prompt is shown instead.
            if (UserManager.getInstance().isLoggedIn()) {
                // The request is keyed by the item's groupid. FavoriteStateCallback keeps the
                // position so the reply can find the item.
                ImageManager.getInstance().loadFavoriteImages(pageInfo.imagesList.get(position).groupid, new FavoriteStateCallback(PlazaFragment.this, position));
                return;
            }
            showLoginPrompt();
        }

        @Override
        public final void onFollowClick(int position, int subPosition) {
            Log.e("xpxpxp", "onFollowClicked index:" + position + " subIndex:" + subPosition);
            if (UserManager.getInstance().isLoggedIn()) {
                // Always asks to follow (true), never to unfollow. The uid comes from the item at
                // position.
                ImageManager.getInstance().setFollowUser(pageInfo.imagesList.get(position).uid, true, new FollowSuccessCallback(PlazaFragment.this, position));
                return;
            }
            showLoginPrompt();
        }

        @Override
        public final void onMoreClick(int position, int subPosition) {
            Log.e("xpxpxp", "onMoreClicked index:" + position + " subIndex:" + subPosition);
            // The menu gets the sub-image, but the follow flag comes from the parent item.
            ImageItem imageItem = PlazaFragment.this.pageInfo.imagesList.get(position).subItems.get(subPosition);
            boolean isFollow = PlazaFragment.this.pageInfo.imagesList.get(position).isFollow;
            ((BaseActivity) PlazaFragment.this.getActivity()).showImageMenu(imageItem, isFollow);
        }

        @Override
        public final void onShareClick(int position, int subPosition) {
            Log.e("xpxpxp", "onShareClicked index:" + position + " subIndex:" + subPosition);
            // Id and path come from the parent item. subPosition is only logged.
            int id = PlazaFragment.this.pageInfo.imagesList.get(position).id;
            String path = PlazaFragment.this.pageInfo.imagesList.get(position).path;
            ((BaseActivity) PlazaFragment.this.getActivity()).showShareDialog(id, path);
        }

        @Override
        public final void onUpClick(int position) {
            toggleUp(position);
        }

        @Override
        public final void onDrawSameClick(int position, int subPosition) {
            // Checks run in order: login, then the creator's follow rule, then the first-time
            // notice, then checkDrawPermission.
            if (UserManager.getInstance().isLoggedIn()) {
                ImageItem imageItem = PlazaFragment.this.pageInfo.imagesList.get(position);
                // info_option 1 blocks the action with a toast until isFollow is true.
                if (imageItem.info_option == 1 && !imageItem.isFollow) {
                    ToastUtil.showToast("创作者设置关注后才可以画同款，请先关注创作者！");
                } else if (!AppPreferences.getInstance().preferences.getBoolean("pref_draw_same", false)) {
                    FragmentActivity activity = PlazaFragment.this.getActivity();
                    PopupInfo popupInfo = new PopupInfo();
                    popupInfo.hasShadowBg = Boolean.FALSE;
                    DrawSameAction drawSameAction = new DrawSameAction(this, position, subPosition, 1);
                    ConfirmPopupView confirmPopupView = new ConfirmPopupView(activity);
                    confirmPopupView.title = "首次画同款提示";
                    confirmPopupView.content = "画同款功能会将创作者的创作参数填入所有选项，如遇到模型下架，vip差异等情况可能会出现绘制结果与目标图有差异。";
                    confirmPopupView.hint = null;
                    confirmPopupView.cancelText = null;
                    confirmPopupView.confirmText = null;
                    confirmPopupView.cancelListener = null;
                    confirmPopupView.confirmListener = drawSameAction;
                    confirmPopupView.i = null;
                    // Only the confirm button is shown. There is no cancel listener here, unlike
                    // checkDrawPermission.
                    confirmPopupView.isHideCancel = true;
                    confirmPopupView.popupInfo = popupInfo;
                    confirmPopupView.show();
                } else {
                    PlazaFragment.checkDrawPermission(PlazaFragment.this, position, subPosition);
                }
            } else {
                PlazaFragment.this.showLoginPrompt();
            }
        }

        @Override
        public final void onUserHomeClick(int position, int subPosition) {
            Log.e("xpxpxp", "onGoIndexClicked index:" + position + " subIndex:" + subPosition);
            PlazaFragment.this.openUserHome(position);
        }

        @Override
        public final void onNearEnd() {
            // Asks for more only while fewer items are held than imagesSize and no load is
            // running, so repeated near-end events during one load send one request. With 20 of 50
            // held and idle it calls onLoadMore; with 50 of 50 it does nothing.
            if (PlazaFragment.this.pageInfo.imagesList.size() < PlazaFragment.this.pageInfo.imagesSize && !PlazaFragment.this.refreshLayout.isLoading()) {
                PlazaFragment.this.onLoadMore(PlazaFragment.this.refreshLayout);
            }
        }
    }

    /**
     * Static helper, used after the draw-same checks. info_option 2 asks for confirmation first:
     * PlazaItemClickAction runs on confirm and EmptyCallback.FRAGMENT on cancel. Any other value
     * loads the chosen sub-image's info at once.
     */
    public static void checkDrawPermission(PlazaFragment plazaFragment, int position, int subPosition) {
        if (plazaFragment.pageInfo.imagesList.get(position).info_option == 2) {
            FragmentActivity activity = plazaFragment.getActivity();
            PopupInfo popupInfo = new PopupInfo();
            PlazaItemClickAction plazaItemClickAction = new PlazaItemClickAction(plazaFragment, position, subPosition);
            EmptyCallback emptyCallback = EmptyCallback.FRAGMENT;
            ConfirmPopupView confirmPopupView = new ConfirmPopupView(activity);
            confirmPopupView.title = "温馨提示";
            confirmPopupView.content = "创作者设置需要支付 5 羽毛才能画同款，请问是否支付？";
            confirmPopupView.hint = null;
            confirmPopupView.cancelText = null;
            confirmPopupView.confirmText = null;
            confirmPopupView.cancelListener = emptyCallback;
            confirmPopupView.confirmListener = plazaItemClickAction;
            confirmPopupView.i = null;
            confirmPopupView.isHideCancel = false;
            confirmPopupView.popupInfo = popupInfo;
            confirmPopupView.show();
            return;
        }
        // The id comes from the sub-item, not the parent item.
        plazaFragment.loadImageInfo(plazaFragment.pageInfo.imagesList.get(position).subItems.get(subPosition).id);
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        AppLog.debug("AIP   onCreate");
    }

    /**
     * The count of items already held goes with the tab to PlazaLoadMoreTask, which runs on the
     * shared executor and reports to PlazaLoadMoreCallback. With 40 items held, 40 is sent.
     */
    @Override
    public final void onLoadMore(RefreshLayout layout) {
        ImageManager imageManager = ImageManager.getInstance();
        int size = this.pageInfo.imagesList.size();
        PlazaLoadMoreCallback plazaLoadMoreCallback = new PlazaLoadMoreCallback(this);
        ExecutorHolder.getInstance().executor.execute(new PlazaLoadMoreTask(imageManager, this.tabIndex, size, plazaLoadMoreCallback));
    }

    @Override
    public final boolean onBackPressed() {
        // Returns true only when the viewer was showing and has now been hidden. False leaves the
        // back press to the caller.
        if (!this.imageViewer.isShown()) {
            return false;
        }
        this.imageViewer.hide();
        return true;
    }

    public final void openUserHome(int position) {
        this.clickedIndex = position;
        Intent intent = new Intent();
        intent.setClass(getActivity(), UserHomeActivity.class);
        // The user id comes from the item's uid. The result goes to the handler registered in
        // userHomeLauncher.
        intent.putExtra("userid", this.pageInfo.imagesList.get(position).uid);
        this.userHomeLauncher.launch(intent);
    }

    @Override
    public final void onRefresh(RefreshLayout layout) {
        // Pull-to-refresh reloads the current tab without the full-screen loading state.
        loadPage(true);
    }

    @Override
    public final void loadInitialData() {
        // The first load uses the full-screen loading state instead of the refresh header.
        loadPage(false);
    }

    /**
     * isRefresh true means pull-to-refresh: the success path finishes the header instead of touching
     * the full-screen loading state. isRefresh false shows that loading state here and clears it on success.
     */
    public final void loadPage(final boolean isRefresh) {
        if (!isRefresh) {
            setLoading(true);
        }
        ImageManager imageManager = ImageManager.getInstance();
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public final void onSuccess(Object data, Object extra) {
                PlazaPageInfo plazaPageInfo = (PlazaPageInfo) data;
                // Resets the footer on every reply, so a tab that earlier hit no-more-data can
                // page again.
                PlazaFragment.this.refreshLayout.setNoMoreData(false);
                if (isRefresh) {
                    PlazaFragment.this.refreshLayout.finishRefresh();
                } else {
                    PlazaFragment.this.setLoading(false);
                }
                PlazaFragment plazaFragment = PlazaFragment.this;
                // Stored before the null check, so a null reply leaves pageInfo null.
                plazaFragment.pageInfo = plazaPageInfo;
                if (plazaPageInfo != null) {
                    // Focus entries and images reach the list as JSON text built with the
                    // fragment's gson. The viewer gets the list itself.
                    plazaFragment.imageList.setFocus(plazaFragment.gson.toJson(plazaPageInfo.focusList));
                    plazaFragment.imageList.setListData(plazaFragment.gson.toJson(plazaFragment.pageInfo.imagesList));
                    plazaFragment.imageList.setTabs(plazaFragment.pageInfo.typeList);
                    plazaFragment.imageViewer.setDataSets(plazaFragment.pageInfo.imagesList);
                    // The footer state follows the counts: 20 of 50 ends the load normally, and 50
                    // of 50 marks no more data so auto load-more stops.
                    if (PlazaFragment.this.pageInfo.imagesList.size() < PlazaFragment.this.pageInfo.imagesSize) {
                        PlazaFragment.this.refreshLayout.finishLoadMore();
                    } else {
                        PlazaFragment.this.refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    // A null reply empties the list. The viewer keeps its earlier data.
                    plazaFragment.imageList.setListData("[]");
                }
            }
        };
        ExecutorHolder.getInstance().executor.execute(new PlazaInfoTask(imageManager, this.tabIndex, responseCallback));
    }

    /**
     * Sends a single id parameter as a decimal string. PlazaReuseCallback handles the reply.
     */
    public final void loadImageInfo(int id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        ImageManager.getInstance().requestApi("plaza_get_image_info", params, new PlazaReuseCallback(this));
    }

    public final void toggleUp(final int position) {
        if (UserManager.getInstance().isLoggedIn()) {
            // The request is keyed by groupid. The reply carries the new up state.
            ImageManager.getInstance().loadUpvotedImages(this.pageInfo.imagesList.get(position).groupid, new ResponseCallback() {
                @Override
                public final void onSuccess(Object data, Object extra) {
                    // Boolean.parseBoolean gives true only for "true" in any case, so any other
                    // reply counts as not up.
                    boolean isUp = Boolean.parseBoolean((String) data);
                    PlazaFragment.this.pageInfo.imagesList.get(position).setIsUp(isUp);
                    PlazaFragment.this.imageViewer.refreshItem(position);
                    // The viewer redraws from the model, and the list gets the stored flag, so
                    // both show the same state.
                    PlazaFragment.this.imageList.setUp(position, PlazaFragment.this.pageInfo.imagesList.get(position).isUp);
                }
            });
        } else {
            showLoginPrompt();
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public final void onClick(View view) {
        int id = view.getId();
        if (id != R.id.creations) {
            // Only the start-create view opens a screen. It tags the launch with from=plaza.
            if (id == R.id.tv_start_create) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CreationSelectActivity.class);
                intent.putExtra("from", "plaza");
                startActivity(intent);
            }
        } else if (getString(R.string.creations).equals(this.titleBar.getTitle())) {
            if (refreshLayout.getState() != RefreshState.Refreshing && !refreshLayout.isLoading()) {
                System.currentTimeMillis();
            }
        }
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The view is inflated and wired once. Later calls return the cached view without binding
        // again.
        if (this.contentView == null) {
            this.contentView = layoutInflater.inflate(R.layout.fragment_plaza, viewGroup, false);
            // The title bar and image viewer are looked up in the host activity, so its layout
            // must contain both ids.
            this.titleBar = getActivity().findViewById(R.id.creations);
            titleBar.setOnClickListener(this);
            this.refreshLayout = this.contentView.findViewById(R.id.refresh_layout);
            refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity(), null));
            this.refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity(), null));
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setOnLoadMoreListener(this);
            // Auto load-more is on, but with the next setting it does not fire while the content
            // is shorter than the screen.
            refreshLayout.setEnableAutoLoadMore(true);
            refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
            this.refreshLayout.setEnableOverScrollDrag(false);
            this.contentView.findViewById(R.id.tv_start_create).setOnClickListener(this);
            this.imageList = this.contentView.findViewById(R.id.plaza_list);
            imageList.setListCallback(this);
            this.imageViewer = getActivity().findViewById(R.id.image_viewer);
            imageViewer.setOnImageItemClickListener(this.itemListener);
        }
        return this.contentView;
    }

    @JavascriptInterface
    public void onDebugInfo(String message) {
        Log.e("xpxpxp", "onDebugInfo:" + message);
    }

    @JavascriptInterface
    public void onFocusClicked(String focus) {
        Log.e("xpxpxp", "onFocusClicked:" + focus);
        // Only http or https strings open the web screen. The text is split on @#@: the part
        // before is the URL and the part after is the title, so that second part must be present.
        if (focus != null && (focus.startsWith("http://") || focus.startsWith("https://"))) {
            String[] parts = focus.split("@#@");
            Intent intent = new Intent();
            intent.setClass(getActivity(), CustomWebViewActivity.class);
            intent.putExtra("url", parts[0]);
            intent.putExtra("name", parts[1]);
            startActivity(intent);
        }
    }

    @JavascriptInterface
    public void onItemClicked(int position, String imageUrl) {
        // position indexes the same imagesList the viewer was given in loadPage.
        this.imageViewer.scrollToPosition(position);
    }

    @JavascriptInterface
    public void onTabItemClicked(int tab) {
        // tabIndex is saved before the login check, so a refused tab still becomes the current
        // one.
        this.tabIndex = tab;
        // Tabs 0 to 2 open for everyone. For a higher tab when logged out, it shows the prompt and
        // posts UiTask after 200 ms instead of the refresh task.
        if (tab > 2 && !UserManager.getInstance().isLoggedIn()) {
            showLoginPrompt();
            this.imageList.postDelayed(new UiTask(this, 3), 200L);
            return;
        }
        this.imageList.postDelayed(new FragmentRefreshTask(this, 1), 200L);
    }

    @JavascriptInterface
    public void onTagClick(String tag) {
        Log.e("xpxpxp", "onTagClick:" + tag);
        ((MainActivity) getActivity()).openTopic(tag);
    }

    @JavascriptInterface
    public void onUpClicked(int position) {
        toggleUp(position);
    }

    @JavascriptInterface
    public void onUserNicknameClick(int position) {
        openUserHome(position);
    }
}
