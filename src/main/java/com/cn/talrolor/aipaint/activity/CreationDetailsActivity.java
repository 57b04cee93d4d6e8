/*
 * Pages through the creations passed in the "data_list" extra with a ViewPager2, and lets the user
 * delete, download, save or share the page on screen. Download, save and share first show a notice
 * unless a preference flag is already set. Without the notice they call downloadCurrent,
 * saveCurrent or shareCurrent. Each hands the current item to ImageManager and, on success,
 * removes it from creations and tells the adapter, closing the screen once none are left.
 * creations is shared state: PagerAdapter reads it directly, so each removal must be followed by a
 * matching notify call.
 */
package com.cn.talrolor.aipaint.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.action.ActionCallback;
import app.action.ActionDispatcher;
import app.action.MultiActionListener;

import com.lxj.xpopup.core.PopupInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.views.photoview.PhotoView;
import com.lxj.xpopup.impl.ConfirmPopupView;

import app.prefs.AppPreferences;

import app.creations.AiCreation;

import app.image.ImageManager;
import app.image.ResponseCallback;

import java.util.ArrayList;

import app.util.ToastUtil;

public class CreationDetailsActivity extends Activity implements View.OnClickListener {
    /**
     * The pager opens on the first creation.
     */
    public static final int DEFAULT_POSITION = 0;
    /**
     * Filled in onCreate from the intent. Every later change must be reported to pagerAdapter,
     * since getItemCount and onBindViewHolder read this list directly.
     */
    public ArrayList<CreationsItem> creations;
    public ImageView backButton;
    public View deleteButton;
    public View downloadButton;
    public View saveButton;
    public View shareButton;
    public ViewPager2 viewPager;
    /**
     * Created with the activity, before onCreate sets it on the pager.
     */
    public PagerAdapter pagerAdapter = new PagerAdapter();

    public final void downloadCurrent() {
        // The item is taken when the method runs. The callback removes that item, even if the user
        // has swiped to another page in the meantime.
        CreationsItem item = CreationDetailsActivity.this.creations.get(CreationDetailsActivity.this.viewPager.getCurrentItem());
        ImageManager manager = ImageManager.getInstance();
        manager.uploadCreation(item, new ResponseCallback() {

            @Override
            public final void onSuccess(Object responseBody, Object extra) {
                ToastUtil.showToast("下载成功！");
                CreationDetailsActivity activity = CreationDetailsActivity.this;
                // Remove from the list before notifying, so that getItemCount already reflects the
                // new size. The page shown may have changed since the download began, so the
                // downloaded creation's own position is used.
                int index = activity.creations.indexOf(item);
                activity.creations.remove(index);
                activity.pagerAdapter.notifyItemRemoved(index);
                if (CreationDetailsActivity.this.creations.size() == 0) {
                    CreationDetailsActivity.this.onBackPressed();
                }
            }
        });
    }

    public final void shareCurrent() {
        CreationsItem item = CreationDetailsActivity.this.creations.get(CreationDetailsActivity.this.viewPager.getCurrentItem());
        ImageManager manager = ImageManager.getInstance();
        // Each success removes the item from this list; the response body is the id of the stored
        // creation.
        manager.uploadCreation(item, new ResponseCallback() {
            @Override
            public final void onSuccess(Object responseBody, Object extra) {
                // The body is parsed as an integer id and looked up in the local database. A body
                // that is not a number throws NumberFormatException.
                AiCreation creation = AppPreferences.getInstance().database.creationDao().getById(Integer.parseInt((String) responseBody));
                CreationsItem sharedItem = new CreationsItem(creation);
                CreationDetailsActivity activity = CreationDetailsActivity.this;
                // Removed by the item's own position for the same reason as in downloadCurrent,
                // because the current page may have changed.
                int index = activity.creations.indexOf(item);
                activity.creations.remove(index);
                activity.pagerAdapter.notifyItemRemoved(index);
                if (CreationDetailsActivity.this.creations.size() == 0) {
                    CreationDetailsActivity.this.onBackPressed();
                }

                // Runs even when the list has just emptied and onBackPressed has already been
                // called. The share screen gets a single id in the same "ids" extra that
                // CreationSelectActivity fills with comma-separated ids.
                Intent intent = new Intent();
                intent.setClass(CreationDetailsActivity.this, CreationShareActivity.class);
                intent.putExtra("ids", String.valueOf(sharedItem.getId()));
                CreationDetailsActivity.this.startActivity(intent);
            }
        });
    }

    public final void saveCurrent() {
        CreationsItem item = CreationDetailsActivity.this.creations.get(CreationDetailsActivity.this.viewPager.getCurrentItem());

        ImageManager manager = ImageManager.getInstance();
        // Unlike the download button, this goes through downloadCreation.
        manager.downloadCreation(item, new ResponseCallback() {
            @Override
            public final void onSuccess(Object responseBody, Object extra) {
                // On success the body is cast to String and passed to ToastUtil.showToast.
                ToastUtil.showToast((String) responseBody);
                CreationDetailsActivity activity = CreationDetailsActivity.this;
                // Same removal steps as downloadCurrent, using the item's own position and closing
                // the screen when none are left.
                int index = activity.creations.indexOf(item);
                activity.creations.remove(index);
                activity.pagerAdapter.notifyItemRemoved(index);
                if (CreationDetailsActivity.this.creations.size() == 0) {
                    CreationDetailsActivity.this.onBackPressed();
                }
            }
        });
    }

    @Override
    @SuppressLint({"NonConstantResourceId"})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.delete: {
                // Acts on the page shown when the button is tapped. The result is handled by
                // DeleteCallback, which gets this activity.
                CreationsItem item = creations.get(viewPager.getCurrentItem());
                ImageManager manager = ImageManager.getInstance();
                DeleteCallback callback = new DeleteCallback(this);
                manager.handleCreation(99, item, callback);
                break;
            }
            case R.id.download:
                // While this flag is unset, the notice is shown instead of downloading. The return
                // means this click downloads nothing; anything further is left to the dialog's
                // ActionDispatcher in mode 1.
                if (!AppPreferences.getInstance().preferences.getBoolean("pref_download_prompt", false)) {
                    PopupInfo popupInfo = new PopupInfo();
                    popupInfo.hasShadowBg = false;

                    String title = "首次下载提示";
                    String message = "下载功能是将绘制好的图片从云端下载到本地的画册中(云端临时画册对应的数据将会被删除)，下载完成后不会显示到手机的系统相册，如果将图片保存到手机系统相册，请点下载图标右边的保存图标来完成！";
                    ActionDispatcher dispatcher = new ActionDispatcher(this, 1);
                    ConfirmPopupView popup = new ConfirmPopupView(this);
                    popup.title = title;
                    popup.content = message;
                    popup.hint = null;
                    popup.cancelText = null;
                    popup.confirmText = null;
                    popup.cancelListener = null;
                    popup.confirmListener = dispatcher;
                    popup.i = null;
                    popup.isHideCancel = true;
                    popup.popupInfo = popupInfo;
                    popup.show();
                    return;
                }
                downloadCurrent();
                break;
            case R.id.save:
                // Same pattern as download, with its own flag; confirming goes to ActionCallback
                // in mode 1.
                if (!AppPreferences.getInstance().preferences.getBoolean("pref_download_and_save_prompt", false)) {
                    PopupInfo popupInfo = new PopupInfo();
                    popupInfo.hasShadowBg = false;

                    String title = "首次从云端保存提示";
                    String message = "保存功能会将图片下载并保存到手机相册和我的画册，同时图片也将从临时画册中删除！";
                    ActionCallback callback = new ActionCallback(this, 1);
                    ConfirmPopupView popup = new ConfirmPopupView(this);
                    popup.title = title;
                    popup.content = message;
                    popup.hint = null;
                    popup.cancelText = null;
                    popup.confirmText = null;
                    popup.cancelListener = null;
                    popup.confirmListener = callback;
                    popup.i = null;
                    popup.isHideCancel = true;
                    popup.popupInfo = popupInfo;
                    popup.show();
                    return;
                }
                saveCurrent();
                break;
            case R.id.share:
                // Same pattern again, with its own flag; confirming goes to MultiActionListener in
                // mode 0.
                if (!AppPreferences.getInstance().preferences.getBoolean("pref_download_and_share_prompt", false)) {
                    PopupInfo popupInfo = new PopupInfo();
                    popupInfo.hasShadowBg = false;

                    String title = "首次从云端分享";
                    String message = "使用分享会先将图片下载并保存到我的画册，同时图片也将从临时画册中删除！";
                    MultiActionListener listener = new MultiActionListener(this, 0);
                    ConfirmPopupView popup = new ConfirmPopupView(this);
                    popup.title = title;
                    popup.content = message;
                    popup.hint = null;
                    popup.cancelText = null;
                    popup.confirmText = null;
                    popup.cancelListener = null;
                    popup.confirmListener = listener;
                    popup.i = null;
                    popup.isHideCancel = true;
                    popup.popupInfo = popupInfo;
                    popup.show();
                    return;
                }

                shareCurrent();
                break;
            default: // Do Nothing
        }

    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_creation_details);

        if (getIntent() == null) {
            finish();
        }

        // A missing, null or empty list finishes the activity. The views and listeners are then
        // never set up.
        creations = getIntent().getParcelableArrayListExtra("data_list");
        if (creations != null && creations.size() > 0) {
            viewPager = findViewById(R.id.viewPager);
            viewPager.setAdapter(pagerAdapter);
            // false jumps straight to the first page with no scroll animation.
            viewPager.setCurrentItem(DEFAULT_POSITION, false);
            // Keeps up to two pages on each side of the current one created and bound, so nearby
            // images are already loading before the user swipes to them.
            viewPager.setOffscreenPageLimit(2);

            backButton = findViewById(R.id.iv_back);
            deleteButton = findViewById(R.id.delete);
            downloadButton = findViewById(R.id.download);
            saveButton = findViewById(R.id.save);
            shareButton = findViewById(R.id.share);

            // Click listeners are set only here, once there are items to act on.
            backButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            downloadButton.setOnClickListener(this);
            saveButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);

            return;
        } else {
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Adapter with one page per creation, with positions taken straight from creations.
     */
    public class PagerAdapter extends RecyclerView.Adapter {

        public class PagerViewHolder extends RecyclerView.ViewHolder {
            public PagerViewHolder(@NonNull View item) {
                super(item);
            }
        }

        @Override
        public final int getItemCount() {
            return creations.size();
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // The whole item view is the PhotoView, so the layout item_details_pager must have a
            // PhotoView as its root for this cast.
            PagerViewHolder holder = (PagerViewHolder) viewHolder;
            CreationsItem item = creations.get(position);
            RequestManager manager = Glide.with(CreationDetailsActivity.this);
            // DiskCacheStrategy.ALL keeps both the original data and the decoded result on disk,
            // so revisiting a page reloads from cache.
            RequestBuilder<Drawable> builder = manager.load(item.getPath()).diskCacheStrategy(DiskCacheStrategy.ALL);
            PhotoView photoView = (PhotoView) holder.itemView;
            builder.into(photoView);
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the view itself. ViewPager2 also
            // needs each page's root to fill the parent.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_details_pager, parent, false);
            return new PagerViewHolder(view);
        }
    }
}
