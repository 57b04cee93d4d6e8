package com.cn.talrolor.aipaint.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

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
import executor.TaskExecutor;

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

public class PlazaFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, ImageList.ImageListCallback {
    public static final int ZERO = 0;
    public int tabIndex = 0;
    public int clickedIndex = 0;
    public PlazaPageInfo pageInfo;
    public AiTitle titleBar;
    public ImageList imageList;
    public ImageViewer imageViewer;
    public SmartRefreshLayout refreshLayout;
    /**
     * Registered in a field initializer so registration happens while the fragment is being
     * constructed, before it is created, as the result API requires. openUserHome sets
     * clickedIndex before launching through this.
     */
    public ActivityResultLauncher<Intent> userHomeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new MultiActionListener(this, 6));
    /**
     * Callbacks from the full-screen ImageViewer. The first index is a position in
     * pageInfo.imagesList and the second is a position in that item's subItems.
     */
    public final ItemListener itemListener = new ItemListener();

    public final class ItemListener implements ImageViewerAdapter.ImageViewerListener {
        public final PlazaFragment outer = PlazaFragment.this;

        @Override
        public final void onTagClick(String str) {
            PlazaFragment.this.onTagClick(str);
        }

        @Override
        public final void onFavoriteClick(int i10) {
            PlazaFragment plazaFragment = PlazaFragment.this;
            int i11 = PlazaFragment.ZERO;
            // A logged-out user gets no request; the login prompt is shown instead.
            if (UserManager.getInstance().isLoggedIn()) {
                ImageManager.getInstance().loadFavoriteImages(plazaFragment.pageInfo.imagesList.get(i10).groupid, new FavoriteStateCallback(plazaFragment, i10));
                return;
            }
            plazaFragment.hideLoading();
        }

        @Override
        public final void onFollowClick(int i10, int i11) {
            Log.e("xpxpxp", "onFollowClicked index:" + i10 + " subIndex:" + i11);
            PlazaFragment plazaFragment = PlazaFragment.this;
            if (UserManager.getInstance().isLoggedIn()) {
                ImageManager.getInstance().setFollowUser(plazaFragment.pageInfo.imagesList.get(i10).uid, true, new FollowSuccessCallback(plazaFragment, i10));
                return;
            }
            plazaFragment.hideLoading();
        }

        @Override
        public final void onMoreClick(int i10, int i11) {
            Log.e("xpxpxp", "onMoreClicked index:" + i10 + " subIndex:" + i11);
            // The popup gets the sub-image itself but the follow flag of its parent item.
            ImageItem imageItem = PlazaFragment.this.pageInfo.imagesList.get(i10).subItems.get(i11);
            boolean z10 = PlazaFragment.this.pageInfo.imagesList.get(i10).isFollow;
            ((BaseActivity) PlazaFragment.this.getActivity()).showImageMenu(imageItem, z10);
        }

        @Override
        public final void onShareClick(int i10, int i11) {
            Log.e("xpxpxp", "onShareClicked index:" + i10 + " subIndex:" + i11);
            // Sharing uses the parent item's id and path, not those of the tapped sub-image.
            int id = PlazaFragment.this.pageInfo.imagesList.get(i10).id;
            String path = PlazaFragment.this.pageInfo.imagesList.get(i10).path;
            ((BaseActivity) PlazaFragment.this.getActivity()).showShareDialog(id, path);
        }

        @Override
        public final void onUpClick(int i10) {
            PlazaFragment plazaFragment = PlazaFragment.this;
            int i11 = PlazaFragment.ZERO;
            plazaFragment.toggleUp(i10);
        }

        @Override
        public final void onDrawSameClick(int i10, int i11) {
            if (UserManager.getInstance().isLoggedIn()) {
                ImageItem imageItem = PlazaFragment.this.pageInfo.imagesList.get(i10);
                // info_option 1 allows drawing the same only after the author is followed. This
                // check comes before the first-use prompt, so the prompt never shows for a blocked
                // item.
                if (imageItem.info_option == 1 && !imageItem.isFollow) {
                    app.util.ToastUtil.showToast("创作者设置关注后才可以画同款，请先关注创作者！");
                } else if (!AppPreferences.getInstance().preferences.getBoolean("pref_draw_same", false)) {
                    FragmentActivity activity = PlazaFragment.this.getActivity();
                    PopupInfo popupInfo = new PopupInfo();
                    popupInfo.d = Boolean.FALSE;
                    DrawSameAction drawSameAction = new DrawSameAction(this, i10, i11, 1);
                    ConfirmPopupView confirmPopupView = new ConfirmPopupView(activity);
                    confirmPopupView.n = "首次画同款提示";
                    confirmPopupView.o = "画同款功能会将创作者的创作参数填入所有选项，如遇到模型下架，vip差异等情况可能会出现绘制结果与目标图有差异。";
                    confirmPopupView.p = null;
                    confirmPopupView.q = null;
                    confirmPopupView.r = null;
                    confirmPopupView.g = null;
                    confirmPopupView.h = drawSameAction;
                    confirmPopupView.i = null;
                    confirmPopupView.v = true;
                    confirmPopupView.popupInfo = popupInfo;
                    confirmPopupView.show();
                } else {
                    PlazaFragment.checkDrawPermission(PlazaFragment.this, i10, i11);
                }
            } else {
                PlazaFragment.this.hideLoading();
            }
        }

        @Override
        public final void onUserHomeClick(int i10, int i11) {
            Log.e("xpxpxp", "onGoIndexClicked index:" + i10 + " subIndex:" + i11);
            PlazaFragment.this.openUserHome(i10);
        }

        @Override
        public final void onNearEnd() {
            // More pages are fetched only while the loaded count is below the total imagesSize
            // from the server. Once the list is full, scrolling to the end sends no further
            // requests.
            if (PlazaFragment.this.pageInfo.imagesList.size() < PlazaFragment.this.pageInfo.imagesSize && !PlazaFragment.this.refreshLayout.isLoading()) {
                PlazaFragment plazaFragment = PlazaFragment.this;
                SmartRefreshLayout smartRefreshLayout = plazaFragment.refreshLayout;
                plazaFragment.onLoadMore(smartRefreshLayout);
            }
        }
    }

    /**
     * Static so that action classes holding the fragment can call it. info_option 2 puts a confirm
     * popup in front of the request: PlazaItemClickAction runs on confirm and EmptyCallback on
     * cancel. Any other value loads the sub-image info at once.
     */
    public static void checkDrawPermission(PlazaFragment plazaFragment, int i10, int i11) {
        if (plazaFragment.pageInfo.imagesList.get(i10).info_option == 2) {
            FragmentActivity activity = plazaFragment.getActivity();
            PopupInfo popupInfo = new PopupInfo();
            PlazaItemClickAction plazaItemClickAction = new PlazaItemClickAction(plazaFragment, i10, i11);
            EmptyCallback emptyCallback = EmptyCallback.FRAGMENT;
            ConfirmPopupView confirmPopupView = new ConfirmPopupView(activity);
            confirmPopupView.n = "温馨提示";
            confirmPopupView.o = "创作者设置需要支付 5 羽毛才能画同款，请问是否支付？";
            confirmPopupView.p = null;
            confirmPopupView.q = null;
            confirmPopupView.r = null;
            confirmPopupView.g = emptyCallback;
            confirmPopupView.h = plazaItemClickAction;
            confirmPopupView.i = null;
            confirmPopupView.v = false;
            confirmPopupView.popupInfo = popupInfo;
            confirmPopupView.show();
            return;
        }
        // The request uses the sub-image's id, not the id of its parent item.
        plazaFragment.loadImageInfo(plazaFragment.pageInfo.imagesList.get(i10).subItems.get(i11).id);
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        AppLog.debug("AIP   onCreate");
    }

    @Override
    public final void onLoadMore(RefreshLayout layout) {
        ImageManager imageManager = ImageManager.getInstance();
        int i10 = this.tabIndex;
        int size = this.pageInfo.imagesList.size();
        PlazaLoadMoreCallback plazaLoadMoreCallback = new PlazaLoadMoreCallback(this);
        ((TaskExecutor) ExecutorHolder.getInstance().executor).execute(new PlazaLoadMoreTask(imageManager, i10, size, plazaLoadMoreCallback));
    }

    /**
     * Back closes an open image viewer first. Returning false hands the back press to the host
     * when the viewer is not shown.
     */
    @Override
    public final boolean onBackPressed() {
        if (!this.imageViewer.isShown()) {
            return false;
        }
        this.imageViewer.hide();
        return true;
    }

    /**
     * clickedIndex is recorded before launch so the row that opened the profile is still known
     * when the result comes back.
     */
    public final void openUserHome(int i10) {
        this.clickedIndex = i10;
        Intent intent = new Intent();
        intent.setClass(getActivity(), UserHomeActivity.class);
        intent.putExtra("userid", this.pageInfo.imagesList.get(i10).uid);
        this.userHomeLauncher.launch(intent);
    }

    @Override
    public final void onRefresh(RefreshLayout layout) {
        loadPage(true);
    }

    @Override
    public final void loadInitialData() {
        loadPage(false);
    }

    /**
     * z10 true means pull-to-refresh: the success path finishes the header instead of touching the
     * full-screen loading state. z10 false shows that loading state here and clears it on success.
     */
    public final void loadPage(final boolean z10) {
        if (!z10) {
            setLoading(true);
        }
        ImageManager imageManager = ImageManager.getInstance();
        int i10 = this.tabIndex;
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public final void onSuccess(Object obj, Object obj2) {
                PlazaPageInfo plazaPageInfo = (PlazaPageInfo) obj;
                PlazaFragment.this.refreshLayout.setNoMoreData(false);
                if (z10) {
                    PlazaFragment.this.refreshLayout.finishRefresh();
                } else {
                    PlazaFragment.this.setLoading(false);
                }
                PlazaFragment plazaFragment = PlazaFragment.this;
                // pageInfo is replaced even when the reply is null. In that case the web list is
                // given an empty JSON array and the tabs, viewer and footer are left unchanged.
                plazaFragment.pageInfo = plazaPageInfo;
                if (plazaPageInfo != null) {
                    // The web list receives the data as JSON strings, while the viewer receives
                    // the same objects directly.
                    plazaFragment.imageList.setFocus(plazaFragment.gson.toJson(plazaPageInfo.focusList));
                    PlazaFragment plazaFragment2 = PlazaFragment.this;
                    plazaFragment2.imageList.setListData(plazaFragment2.gson.toJson(plazaFragment2.pageInfo.imagesList));
                    PlazaFragment plazaFragment3 = PlazaFragment.this;
                    plazaFragment3.imageList.setTabs(plazaFragment3.pageInfo.typeList);
                    PlazaFragment plazaFragment4 = PlazaFragment.this;
                    plazaFragment4.imageViewer.setDataSets(plazaFragment4.pageInfo.imagesList);
                    // The footer state depends on whether more items remain. For example, 20
                    // loaded of 45 in imagesSize takes the first branch, and 45 of 45 takes the
                    // second.
                    if (PlazaFragment.this.pageInfo.imagesList.size() < PlazaFragment.this.pageInfo.imagesSize) {
                        PlazaFragment.this.refreshLayout.finishLoadMore();
                    } else {
                        PlazaFragment.this.refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    plazaFragment.imageList.setListData("[]");
                }
            }
        };
        ((TaskExecutor) ExecutorHolder.getInstance().executor).execute(new PlazaInfoTask(imageManager, i10, responseCallback));
    }

    public final void loadImageInfo(int i10) {
        HashMap hashMap = new HashMap();
        hashMap.put("id", String.valueOf(i10));
        ImageManager.getInstance().requestApi("plaza_get_image_info", hashMap, new PlazaReuseCallback(this));
    }

    /**
     * Login is checked before any request. The reply is parsed with Boolean.parseBoolean, so any
     * text other than "true" (ignoring case) counts as false. Both the viewer row and the web list
     * are updated so they show the same state.
     */
    public final void toggleUp(final int i10) {
        if (UserManager.getInstance().isLoggedIn()) {
            ImageManager.getInstance().loadUpvotedImages(this.pageInfo.imagesList.get(i10).groupid, new ResponseCallback() {
                @Override
                public final void onSuccess(Object obj, Object obj2) {
                    boolean parseBoolean = Boolean.parseBoolean((String) obj);
                    PlazaFragment.this.pageInfo.imagesList.get(i10).setIsUp(parseBoolean);
                    PlazaFragment.this.imageViewer.refreshItem(i10);
                    PlazaFragment plazaFragment = PlazaFragment.this;
                    plazaFragment.imageList.setUp(i10, plazaFragment.pageInfo.imagesList.get(i10).isUp);
                }
            });
        } else {
            hideLoading();
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public final void onClick(View view) {
        int id = view.getId();
        if (id != R.id.creations) {
            // The creation picker is told it was opened from the plaza through the "from" extra.
            if (id == R.id.tv_start_create) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CreationSelectActivity.class);
                intent.putExtra("from", "plaza");
                startActivity(intent);
            }
        } else if (getString(R.string.creations).equals(this.titleBar.getTitle())) {
            SmartRefreshLayout smartRefreshLayout = this.refreshLayout;
            if (smartRefreshLayout.getState() != RefreshState.Refreshing && !smartRefreshLayout.isLoading()) {
                System.currentTimeMillis();
            }
        }
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // contentView is kept across view recreation, so inflating and wiring happen only once.
        // The title bar and image viewer are looked up in the activity, not in this layout, so
        // they are shared with the host.
        if (this.contentView == null) {
            this.contentView = layoutInflater.inflate(R.layout.fragment_plaza, viewGroup, false);
            AiTitle aiTitle = (AiTitle) getActivity().findViewById(R.id.creations);
            this.titleBar = aiTitle;
            aiTitle.setOnClickListener(this);
            SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) this.contentView.findViewById(R.id.refresh_layout);
            this.refreshLayout = smartRefreshLayout;
            smartRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity(), null));
            this.refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity(), null));
            SmartRefreshLayout smartRefreshLayout2 = this.refreshLayout;
            smartRefreshLayout2.setOnRefreshListener(this);
            smartRefreshLayout2.setOnLoadMoreListener(this);
            SmartRefreshLayout smartRefreshLayout3 = this.refreshLayout;
            smartRefreshLayout3.setEnableAutoLoadMore(true);
            smartRefreshLayout3.setEnableLoadMoreWhenContentNotFull(false);
            this.refreshLayout.setEnableOverScrollDrag(false);
            ((ImageView) this.contentView.findViewById(R.id.tv_start_create)).setOnClickListener(this);
            ImageList imageList2 = (ImageList) this.contentView.findViewById(R.id.plaza_list);
            this.imageList = imageList2;
            imageList2.setListCallback(this);
            ImageViewer imageViewer2 = (ImageViewer) getActivity().findViewById(R.id.image_viewer);
            this.imageViewer = imageViewer2;
            imageViewer2.setOnImageItemClickListener(this.itemListener);
        }
        return this.contentView;
    }

    @JavascriptInterface
    public void onDebugInfo(String str) {
        Log.e("xpxpxp", "onDebugInfo:" + str);
    }

    @JavascriptInterface
    public void onFocusClicked(String str) {
        Log.e("xpxpxp", "onFocusClicked:" + str);
        if (str != null && (str.startsWith("http://") || str.startsWith("https://"))) {
            String[] split = str.split("@#@");
            Intent intent = new Intent();
            intent.setClass(getActivity(), CustomWebViewActivity.class);
            intent.putExtra("url", split[0]);
            intent.putExtra("name", split[1]);
            startActivity(intent);
        }
    }

    @JavascriptInterface
    public void onItemClicked(int i10, String str) {
        this.imageViewer.scrollToPosition(i10);
    }

    /**
     * tabIndex is stored before the login check, so it changes even when the tab is refused. Tabs
     * above 2 need a login. The follow-up work is posted on imageList with a 200 ms delay, so it
     * runs on the UI thread.
     */
    @JavascriptInterface
    public void onTabItemClicked(int i10) {
        this.tabIndex = i10;
        if (i10 > 2 && !UserManager.getInstance().isLoggedIn()) {
            hideLoading();
            this.imageList.postDelayed(new UiTask(this, 3), 200L);
            return;
        }
        this.imageList.postDelayed(new FragmentRefreshTask(this, 1), 200L);
    }

    @JavascriptInterface
    public void onTagClick(String str) {
        Log.e("xpxpxp", "onTagClick:" + str);
        ((MainActivity) getActivity()).openTopic(str);
    }

    @JavascriptInterface
    public void onUpClicked(int i10) {
        toggleUp(i10);
    }

    @JavascriptInterface
    public void onUserNicknameClick(int i10) {
        openUserHome(i10);
    }
}
