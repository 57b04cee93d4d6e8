/*
 * Shows the user's creations in three tabs (0, 1, 2), each backed by a list and a total count in a
 * CreationPageInfo. ImageManager loads that page info, applyPageData copies the current tab's list
 * into items, and the list is pushed as JSON to creationsList, a web-based view. The page calls
 * back through WebBridge for tab, item, save, share, download and delete actions. items is shared
 * by the web list, the full-screen ViewPager2 adapter and the bridge, so every change to it must
 * be followed by updating both views.
 */
package com.cn.talrolor.aipaint.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.action.MultiActionListener;
import app.action.PromptActionCallback;
import app.action.LoadAndUpdateTask;
import app.callback.CreationItemOpenTask;
import app.callback.CreationsAppendCallback;
import app.callback.CreationsRefreshCallback;
import app.callback.CreationsReloadCallback;
import app.callback.DownloadAndSavePromptConfirm;
import app.callback.DownloadPromptConfirm;
import app.image.ImageManager;
import app.image.PageLoadTask;
import app.image.RequestDispatchTask;
import app.image.ResponseCallback;
import app.image.UserPageTask;

import com.lxj.xpopup.core.PopupInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.activity.CreationShareActivity;
import com.cn.talrolor.aipaint.bean.databean.CreationPageInfo;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.views.AiNavBar;
import com.cn.talrolor.aipaint.views.AiTitle;
import com.cn.talrolor.aipaint.views.CreationsList;
import com.cn.talrolor.aipaint.views.photoview.PhotoView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import app.prefs.AppPreferences;

import java.util.ArrayList;

import app.util.ToastUtil;

import executor.ExecutorHolder;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class CreationsFragment extends BaseFragment implements OnRefreshListener, View.OnClickListener, OnLoadMoreListener {
    public AiTitle title;
    public CreationsList creationsList;
    public SmartRefreshLayout refreshLayout;
    public ViewPager2 viewPager;
    public ViewGroup overlay;

    /**
     * Selects which pageInfo list is shown: 0 history, 1 local, 2 shared. The web page sets it
     * through onTabItemClicked, and reload resets it to 0.
     */
    public int tabIndex = 0;
    /**
     * After applyPageData this refers to the same ArrayList held by pageInfo, not a copy.
     * Appending to or removing from either one changes both.
     */
    public ArrayList<CreationsItem> items = new ArrayList<>();
    public CreationPageInfo pageInfo;
    /**
     * Time in milliseconds of the previous title tap, used for double-tap detection in onClick.
     */
    public long lastClickTime = 0;

    public AiNavBar navBar;

    public WebBridge bridge = new WebBridge();
    public PagerAdapter pagerAdapter = new PagerAdapter();

    /**
     * Receives tab selections from the host's nav bar.
     */
    public MultiActionListener tabListener = new MultiActionListener(this, 4);

    /**
     * Picks the current tab's list and enables load-more only while fewer items are loaded than
     * the tab's total. For example, 20 of 45 enables it, while 45 of 45 disables it. An unknown
     * tab leaves items unchanged. The no-more-data flag is cleared, and the list is sent to the
     * web view as JSON.
     */
    public static void applyPageData(CreationsFragment fragment) {
        switch (fragment.tabIndex) {
            case 0:
                fragment.items = fragment.pageInfo.historyList;
                fragment.refreshLayout.setEnableLoadMore(fragment.items.size() < fragment.pageInfo.historySize);
                break;
            case 1:
                fragment.items = fragment.pageInfo.localList;
                fragment.refreshLayout.setEnableLoadMore(fragment.items.size() < fragment.pageInfo.localSize);
                break;
            case 2:
                fragment.items = fragment.pageInfo.sharedList;
                fragment.refreshLayout.setEnableLoadMore(fragment.items.size() < fragment.pageInfo.sharedSize);
                break;
        }
        fragment.refreshLayout.setNoMoreData(false);
        String json = fragment.gson.toJson(fragment.items);
        fragment.creationsList.setListData(json);
    }

    /**
     * Uses the same loaded-versus-total test as applyPageData but reads pageInfo directly; an
     * unknown tab reports no more data.
     */
    public static boolean hasMore(CreationsFragment fragment) {
        switch (fragment.tabIndex) {
            case 0:
                return fragment.pageInfo.historyList.size() < fragment.pageInfo.historySize;
            case 1:
                return fragment.pageInfo.localList.size() < fragment.pageInfo.localSize;
            case 2:
                return fragment.pageInfo.sharedList.size() < fragment.pageInfo.sharedSize;
            default:
                return false;
        }
    }

    /**
     * True only while the full-screen overlay is showing and the list has no items. Deletion uses
     * it to close a viewer that has nothing left to show.
     */
    public static boolean isEmpty(CreationsFragment fragment) {
        return fragment.overlay.getVisibility() == View.VISIBLE && fragment.items.size() <= 0;
    }

    @Override
    public final void onLoadMore(RefreshLayout layout) {
        ImageManager manager = ImageManager.getInstance();
        int tab = tabIndex;
        CreationPageInfo info = pageInfo;
        CreationsAppendCallback callback = new CreationsAppendCallback(this);
        // each tab loads its next page on the shared executor
        switch (tab) {
            case 0:
                ExecutorHolder.getInstance().executor.execute(new PageLoadTask(manager, info, callback, 0));
                break;
            case 1:
                ExecutorHolder.getInstance().executor.execute(new RequestDispatchTask(manager, info, callback, 1));
                break;
            case 2:
                ExecutorHolder.getInstance().executor.execute(new UserPageTask(manager, info, callback, 0));
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public final void loadInitialData() {
        // Loads only when nothing has loaded yet. A null result leaves pageInfo null, so a later
        // call tries again.
        if (pageInfo == null || !pageInfo.dataLoaded) {
            setLoading(true);

            ImageManager.getInstance().loadRecommendImages(new ResponseCallback() {
                @Override
                public void onSuccess(Object data, Object extra) {
                    CreationPageInfo info = (CreationPageInfo) data;
                    setLoading(false);
                    CreationsFragment creationFragment = CreationsFragment.this;
                    creationFragment.pageInfo = info;
                    if (info != null) {
                        // Marks the data as loaded so loadInitialData does not fetch again and
                        // reload is allowed to run.
                        info.dataLoaded = true;
                        applyPageData(creationFragment);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    setLoading(false);
                }
            });
        }
    }

    @Override
    public final boolean onBackPressed() {
        // While the viewer overlay is open, back fades it out and is consumed (returns true).
        // Otherwise back is passed on.
        if (overlay.getVisibility() == View.VISIBLE) {
            ObjectAnimator hideOverlay = ObjectAnimator.ofFloat(overlay, "alpha", 1, 0);

            hideOverlay.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Alpha is reset to 1 after hiding so the overlay is opaque the next time it
                    // becomes visible. The cancel path below does the same so a cancelled fade
                    // never leaves it half transparent.
                    overlay.setVisibility(View.GONE);
                    overlay.setAlpha(1);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    overlay.setVisibility(View.GONE);
                    overlay.setAlpha(1);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            hideOverlay.setDuration(200).start();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Feeds the full-screen ViewPager2 with one PhotoView per entry in items.
     */
    public class PagerAdapter extends RecyclerView.Adapter {
        public class PagerViewHolder extends RecyclerView.ViewHolder {
            public PagerViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        /**
         * One-shot start rectangle for the next view attached to the window; it is cleared after
         * one use.
         */
        public RectF startRect = null;

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PagerViewHolder pagerHolder = (PagerViewHolder) holder;
            CreationsItem item = items.get(position);
            // Queued items show a placeholder drawable instead of the image. Both branches tag the
            // view with its position.
            if (item.queue) {
                Glide.with(getActivity()).load(R.drawable.place_in_queue).into((PhotoView) pagerHolder.itemView);
                pagerHolder.itemView.setTag(position);
            } else {
                Glide.with(getActivity()).load(item.getPath()).diskCacheStrategy(DiskCacheStrategy.ALL).into((PhotoView) pagerHolder.itemView);
                pagerHolder.itemView.setTag(position);
            }
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.creation_photo_view, parent, false);
            return new PagerViewHolder(itemView);
        }

        @Override
        public final void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            PagerViewHolder pagerHolder = (PagerViewHolder) holder;
            // Only the first attached view after startRect is set gets it and a transparent
            // background; every other attach gets null.
            if (startRect != null) {
                ((PhotoView) pagerHolder.itemView).setStartRect(startRect);
                pagerHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                startRect = null;
            } else {
                ((PhotoView) pagerHolder.itemView).setStartRect(null);
            }
        }
    }

    public final class WebBridge implements CreationsList.CreationsListCallback {
        public final CreationsFragment fragment = CreationsFragment.this;

        @JavascriptInterface
        public void onDebugInfo(String msg) {
            Log.e("xpxpxp", msg);
        }

        @JavascriptInterface
        public void onTabItemClicked(int tab) {
            tabIndex = tab;
            if (pageInfo != null) {
                // The tab is switched at once but the update runs 300 ms later, and only if the
                // page info has been loaded.
                creationsList.postDelayed(new LoadAndUpdateTask(this, 3), 300);
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        @JavascriptInterface
        public void onItemClicked(int index, String extra) {
            // Posted to the ViewPager2 so the item opens on the main thread.
            viewPager.post(new CreationItemOpenTask(this, index, extra));
        }

        /**
         * On success the message arrives in data and the item is marked saved. The save icon is
         * removed on both success and failure.
         */
        public final void saveItem(CreationsItem item, int pos) {
            ImageManager manager = ImageManager.getInstance();
            ResponseCallback callback = new ResponseCallback() {
                @Override
                public void onSuccess(Object data, Object extra) {
                    ToastUtil.showToast((String) data);
                    item.setSaved(true);
                    creationsList.removeSaveIcon(pos);
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtil.showToast(msg);
                    creationsList.removeSaveIcon(pos);
                }
            };
            // Runs the save on the shared executor; the result arrives through the callback above.
            ExecutorHolder.getInstance().executor.execute(new PageLoadTask(manager, item, callback, 2));
        }

        @JavascriptInterface
        public void onSaveClick(int pos) {
            // Tab 0 saving downloads the image and removes it from the cloud list, so it has its
            // own first-time notice and preference key separate from the other tabs.
            if (tabIndex == 0) {
                // The notice appears every time until the preference is true; the confirm callback
                // receives the position.
                if (!AppPreferences.getInstance().preferences.getBoolean("pref_download_and_save_prompt", false)) {
                    FragmentActivity activity = getActivity();

                    PopupInfo popupInfo = new PopupInfo();
                    popupInfo.hasShadowBg = Boolean.FALSE;

                    DownloadAndSavePromptConfirm confirm = new DownloadAndSavePromptConfirm(this, pos);

                    ConfirmPopupView view = new ConfirmPopupView(activity);
                    view.title = "首次从云端保存提示";
                    view.content = "保存功能会将图片下载并保存到手机相册和我的画册，同时图片也将从临时画册中删除！";
                    view.hint = null;
                    view.cancelText = null;
                    view.confirmText = null;
                    view.cancelListener = null;
                    view.confirmListener = confirm;
                    view.i = null;
                    // Only the confirm button is shown, so the notice can only be accepted.
                    view.isHideCancel = true;
                    view.popupInfo = popupInfo;
                    view.show();
                } else {
                    // items.get throws IndexOutOfBoundsException if the page sends a position
                    // outside the list.
                    CreationsItem item = items.get(pos);
                    ImageManager.getInstance().downloadCreation(item, new DeleteHistoryCallback(this, pos));
                }
            } else {
                if (!AppPreferences.getInstance().preferences.getBoolean("pref_download_save_prompt", false)) {
                    FragmentActivity activity = getActivity();

                    PopupInfo popupInfo = new PopupInfo();
                    popupInfo.hasShadowBg = Boolean.FALSE;

                    PromptActionCallback confirm = new PromptActionCallback(this, pos);

                    ConfirmPopupView view = new ConfirmPopupView(activity);
                    view.title = "首次保存提示";
                    view.content = "保存功能会将图片保存到手机相册，我的画册中的数据依然保留，不会被删除！";
                    view.hint = null;
                    view.cancelText = null;
                    view.confirmText = null;
                    view.cancelListener = null;
                    view.confirmListener = confirm;
                    view.i = null;
                    view.isHideCancel = true;
                    view.popupInfo = popupInfo;
                    view.show();
                } else {
                    saveItem(items.get(pos), pos);
                }
            }
        }

        @JavascriptInterface
        public void onShareClick(int pos) {
            CreationsItem item = items.get(pos);
            // Tab 0 items are uploaded through ImageManager. Items in other tabs open
            // CreationShareActivity with their id as a string, unless they are already published.
            if (tabIndex == 0) {
                ImageManager.getInstance().uploadCreation(item, new ShareCreationCallback(this, pos));
            } else {
                if (item.getPublished()) {
                    ToastUtil.showToast("此作品已经分享过了！");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CreationShareActivity.class);
                    intent.putExtra("ids", String.valueOf(item.getId()));
                    CreationsFragment.this.startActivity(intent);
                }
            }
        }

        @JavascriptInterface
        public void onDownloadClick(int pos) {
            // The first-time notice depends only on its preference key, not on the tab.
            if (!AppPreferences.getInstance().preferences.getBoolean("pref_download_prompt", false)) {
                FragmentActivity activity = getActivity();

                PopupInfo popupInfo = new PopupInfo();
                popupInfo.hasShadowBg = Boolean.FALSE;

                DownloadPromptConfirm confirm = new DownloadPromptConfirm(this, pos);

                ConfirmPopupView view = new ConfirmPopupView(activity);
                view.title = "首次下载提示";
                view.content = "下载功能是将绘制好的图片从云端下载到本地的画册中(云端临时画册对应的数据将会被删除)，下载完成后不会显示到手机的系统相册，" +
                        "如果将图片保存到手机系统相册，请点下载图标右边的保存图标来完成！";
                view.hint = null;
                view.cancelText = null;
                view.confirmText = null;
                view.cancelListener = null;
                view.confirmListener = confirm;
                view.i = null;
                view.isHideCancel = true;
                view.popupInfo = popupInfo;
                view.show();
            } else {
                CreationsItem item = items.get(pos);
                ImageManager.getInstance().uploadCreation(item, new DownloadCreationCallback(this, pos));
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        @JavascriptInterface
        public void onDeleteClicked(int pos) {
            CreationsItem item = items.get(pos);
            // pos is captured when the click happens, so the callback removes whatever sits at
            // that index when the server reply arrives.
            ImageManager.getInstance().handleCreation(tabIndex, item, new ResponseCallback() {
                @Override
                public void onSuccess(Object data, Object extra) {
                    ToastUtil.showToast("删除成功！");
                    // Because items aliases the pageInfo list, this removal also shrinks the
                    // cached page.
                    items.remove(pos);
                    creationsList.removeItem(pos);
                    pagerAdapter.notifyDataSetChanged();
                    // When the open viewer has no items left, the list is refreshed and the
                    // overlay is faded out.
                    if (CreationsFragment.isEmpty(CreationsFragment.this)) {
                        CreationsFragment.this.onRefresh(refreshLayout);
                        CreationsFragment.this.onBackPressed();
                    }
                }
            });
        }
    }

    /**
     * Does nothing before the first successful load. Otherwise it switches both the native state
     * and the web tabs back to tab 0 before fetching again.
     */
    public final void reload() {
        if (pageInfo != null && pageInfo.dataLoaded) {
            tabIndex = 0;
            creationsList.setTabIndex(0);
            setLoading(true);
            ImageManager.getInstance().loadRecommendImages(new CreationsReloadCallback(this));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any returned activity, whatever the request or result code.
        setLoading(true);
        ImageManager.getInstance().loadRecommendImages(new CreationsReloadCallback(this));
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_creation, container, false);

        refreshLayout = view.findViewById(R.id.creations_refresh);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more fires automatically near the end, but not when the content does not fill the
        // screen, and over-scroll dragging is off.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setEnableOverScrollDrag(false);

        // The title, pager, overlay and nav bar are looked up in the host activity's layout, not
        // this fragment's view, so the host must contain these ids.
        title = getActivity().findViewById(R.id.creations);
        title.setOnClickListener(this);

        creationsList = view.findViewById(R.id.creations_list);

        creationsList.setTabs(getResources().getStringArray(R.array.custom_review_tabs));
        creationsList.setCreationsCallback(bridge);

        viewPager = getActivity().findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        overlay = getActivity().findViewById(R.id.overlay);

        navBar = getActivity().findViewById(R.id.navbar);
        navBar.setOnTabSelectedListener(tabListener);

        return view;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Reacts only while the title reads the creations title, and ignores taps during a refresh
        // or a load-more.
        if (id == R.id.creations && getString(R.string.app_title_creations).equals(title.getTitle())) {
            if (refreshLayout.getState() == RefreshState.Refreshing || refreshLayout.isLoading()) {
                return;
            }
            // a double tap on the title scrolls the list back to the top
            long time = System.currentTimeMillis();
            long delta = time - lastClickTime;
            // Two taps less than 500 ms apart scroll the web list to the top. For example, taps at
            // 1000 and 1400 ms give a gap of 400, which scrolls. Since lastClickTime is updated on
            // every tap, three quick taps scroll twice.
            if (delta < 500) {
                creationsList.loadUrl("javascript:scrollToPop(true)");
            }
            lastClickTime = time;
        }
    }

    @Override
    public final void onRefresh(RefreshLayout layout) {
        // Pull-to-refresh fetches the whole page info again; CreationsRefreshCallback handles the
        // result.
        ImageManager.getInstance().loadRecommendImages(new CreationsRefreshCallback(this));
    }
}
