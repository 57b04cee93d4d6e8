/*
 * Binds pages of image groups. Each outer ImageItem holds subItems, which the ImageViewerItem
 * pages through with a nested ViewPager2 fed by its own ImageViewerSubAdapter. onBindViewHolder
 * treats the first sub-item as current and fills the avatar, nickname, follow buttons, title,
 * tags, same-style button and up and favorite counts from it. The holder caches every child view
 * on the ImageViewerItem and routes their clicks to the item. The adapter's listener is handed to
 * the item on each bind.
 */
package com.cn.talrolor.aipaint.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.bean.databean.ImageItem;
import com.cn.talrolor.aipaint.views.ImageViewerItem;
import androidx.viewpager2.widget.ViewPager2;

import app.image.UserManager;

import java.util.ArrayList;
import java.util.List;

import app.ui.ImageViewerPageListener;
import app.ui.TagClickListener;

public class ImageViewerAdapter extends RecyclerView.Adapter {

    public List<ImageItem> items = new ArrayList<>();
    /**
     * Copied into each holder only when it is created, so a later change reaches only holders
     * created afterwards.
     */
    public boolean readOnly = false;
    public ImageViewerListener listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_viewer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The item view is itself the ImageViewerItem, and all per-page state is stored on it.
        ImageViewerItem item = ((ViewHolder) holder).item;
        List<ImageItem> subItems = items.get(position).subItems;
        item.itemPosition = ((ViewHolder) holder).getAbsoluteAdapterPosition();
        item.subItems = subItems;
        ImageViewerSubAdapter subAdapter = item.subAdapter;
        subAdapter.items = subItems;
        // A full refresh, because the sub adapter's whole list has just been replaced.
        subAdapter.notifyDataSetChanged();
        item.indicator.setItemCount(item.subItems.size());
        // Requires a non-empty group, since get(0) throws on an empty subItems list.
        ImageItem current = item.subItems.get(0);
        item.item = current;

        if (item.avatarView != null) {
            // An empty userpic loads a bundled drawable; otherwise the value is appended to a
            // fixed image host prefix.
            if ("".equals(current.userpic)) {
                Glide.with(item.avatarView).load(2131230852).into(item.avatarView);
            } else {
                Glide.with(item.avatarView).load("http://img.imagehost.example/" + current.userpic)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(item.avatarView);
            }
        }
        if (item.nicknameView != null) {
            item.nicknameView.setText("@" + current.nickname);
        }

        // follow buttons are hidden in read-only mode and on the current user's own images
        if (!item.readOnly && UserManager.getInstance().getUserId() != current.uid) {
            // Exactly one of the two follow views shows, chosen by isFollow.
            item.followedView.setVisibility(current.isFollow ? View.VISIBLE : View.GONE);
            item.followView.setVisibility(current.isFollow ? View.GONE : View.VISIBLE);
        } else {
            item.followedView.setVisibility(View.GONE);
            item.followView.setVisibility(View.GONE);
        }

        if (item.titleView != null) {
            if ("".equals(current.title)) {
                item.titleView.setVisibility(View.GONE);
            } else {
                item.titleView.setVisibility(View.VISIBLE);
                item.titleView.setText(current.title);
            }
        }

        ViewGroup tagsLayout = item.tagsLayout;
        if (tagsLayout != null) {
            // Cleared first because a recycled holder still has the previous item's tag views.
            tagsLayout.removeAllViews();
            if (!"".equals(current.tags)) {
                // Tags are stored as one string joined by "@#@". For example "cat@#@sky" yields
                // the views "#cat" and "#sky", each with a click listener holding its raw tag.
                for (String tag : current.tags.split("@#@")) {
                    TextView view = new TextView(item.getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The margin is in pixels, since LayoutParams fields take pixel values.
                    params.rightMargin = 10;
                    view.setText("#" + tag);
                    item.tagsLayout.addView(view, params);
                    view.setOnClickListener(new TagClickListener(item, tag));
                }
            }
        }

        int infoOption = current.info_option;
        // Options 0 and 1 share one label, option 2 shows a two-line label, and any other value
        // hides the layout.
        if (infoOption == 0 || infoOption == 1) {
            item.sameStyleLayout.setVisibility(View.VISIBLE);
            item.sameStyleText.setText("\u753b\u540c\u6b3e");
        } else if (infoOption == 2) {
            item.sameStyleLayout.setVisibility(View.VISIBLE);
            item.sameStyleText.setText("\u753b\u540c\u6b3e\n(5\u7fbd\u6bdb)");
        } else {
            item.sameStyleLayout.setVisibility(View.GONE);
        }
        // Each icon switches between two drawables by state; counts go through item.formatCount.
        item.upIcon.setImageResource(current.isUp ? 2131230918 : 2131230917);
        item.upCount.setText(item.formatCount(current.up));
        item.favoriteIcon.setImageResource(current.isFav ? 2131230869 : 2131230868);
        item.favoriteCount.setText(item.formatCount(current.favorite));

        ((ViewHolder) holder).item.setOnImageItemClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageViewerItem item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item = (ImageViewerItem) itemView;
            item.viewPager = item.findViewById(2131296541);
            item.viewPager.setAdapter(item.subAdapter);
            // Keeps two pages on each side of the current one attached.
            item.viewPager.setOffscreenPageLimit(2);
            item.viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
            item.viewPager.registerOnPageChangeCallback(new ImageViewerPageListener(item));
            item.indicator = item.findViewById(2131296605);
            // The indicator's clicks go to an ActionCallback with action code 6.
            item.indicator.setOnIndicatorClickListener(new ActionCallback(item, 6));
            item.tagsLayout = item.findViewById(2131296545);
            item.titleView = item.findViewById(2131296543);
            item.avatarView = item.findViewById(2131296552);
            item.nicknameView = item.findViewById(2131296551);
            item.sameStyleLayout = item.findViewById(2131296533);
            item.sameStyleText = item.findViewById(2131296535);
            item.upIcon = item.findViewById(2131296547);
            item.upCount = item.findViewById(2131296548);
            item.favoriteIcon = item.findViewById(2131296537);
            item.favoriteCount = item.findViewById(2131296538);
            item.shareIcon = item.findViewById(2131296540);
            item.moreIcon = item.findViewById(2131296539);
            item.followView = item.findViewById(2131296549);
            item.followedView = item.findViewById(2131296550);
            item.sameStyleLayout.setOnClickListener(item);
            item.upIcon.setOnClickListener(item);
            item.favoriteIcon.setOnClickListener(item);
            item.shareIcon.setOnClickListener(item);
            item.moreIcon.setOnClickListener(item);
            item.followView.setOnClickListener(item);
            item.followedView.setOnClickListener(item);
            item.readOnly = readOnly;
        }
    }

    /**
     * Most callbacks take the outer position and the sub-page position; up and favorite take only
     * the outer position.
     */
    public interface ImageViewerListener {

        void onFollowClick(int position, int subPosition);

        void onDrawSameClick(int position, int subPosition);

        void onUserHomeClick(int position, int subPosition);

        void onMoreClick(int position, int subPosition);

        void onUpClick(int position);

        void onShareClick(int position, int subPosition);

        void onFavoriteClick(int position);

        void onTagClick(String tag);

        void onNearEnd();
    }
}
