/*
 * Shows creation photos followed by one trailing "add" cell. getItemCount reports one more than
 * the list size, and getItemViewType marks the last position as type 99, which gets the add
 * layout. Photo cells load the item's path through Glide and then set the LoadingImageView's spin
 * and dim flags and the lock icon from the item's time value. Click listeners are built on each
 * bind from the holder plus a numeric action code.
 */
package com.cn.talrolor.aipaint.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.views.LoadingImageView;

import app.clicks.HolderActionListener;
import app.clicks.ShareTaskClickListener;

import java.util.List;

public class CreationShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Has no backing entry for the trailing add cell; only positions below items.size() index into
     * it.
     */
    public List<CreationsItem> items;
    public CreationShareListener listener;

    public CreationShareAdapter(List<CreationsItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 99 is the trailing add cell; any other type gets the photo layout.
        if (viewType == 99) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_creation_photo_add, parent, false);
            return new ViewAddHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_creation_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items the count is 4, so position 3 returns 99 and positions 0 to 2 return 0; an
        // empty list still yields one add cell at position 0.
        if (position == getItemCount() - 1) return 99;
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The add cell returns before items.get, which would be out of range at position
        // items.size().
        if (holder instanceof ViewAddHolder) {
            ((ViewAddHolder) holder).addText.setOnClickListener(new ShareTaskClickListener((ViewAddHolder) holder, 0));
            return;
        }

        if (!(holder instanceof ViewHolder)) return;
        CreationsItem item = items.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // The image loads before the state branch; the branches only change the overlay flags and
        // lock icon.
        Glide.with(viewHolder.loadingImage).load(item.getPath()).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.loadingImage);
        // Time -1 stops any pending animation and dims the image, with no lock icon.
        if (item.getTime() == -1) {
            LoadingImageView view = viewHolder.loadingImage;
            view.removeCallbacks(view.animationRunnable);
            view.spinning = false;
            view.dimmed = true;
            viewHolder.lockIcon.setVisibility(View.GONE);
        } else if (item.getTime() == -2) {
            LoadingImageView view = viewHolder.loadingImage;
            view.spinning = true;
            view.dimmed = false;
            view.removeCallbacks(view.animationRunnable);
            view.postDelayed(view.animationRunnable, 80);
            viewHolder.lockIcon.setVisibility(View.GONE);
        } else if (item.getTime() == -3) {
            LoadingImageView view = viewHolder.loadingImage;
            view.removeCallbacks(view.animationRunnable);
            view.spinning = false;
            view.dimmed = false;
            viewHolder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            LoadingImageView view = viewHolder.loadingImage;
            view.removeCallbacks(view.animationRunnable);
            view.spinning = false;
            view.dimmed = false;
            viewHolder.lockIcon.setVisibility(View.GONE);
        }
        // Action code 0 goes with the image click and 1 with the delete click.
        viewHolder.loadingImage.setOnClickListener(new HolderActionListener(viewHolder, 0));
        viewHolder.deleteButton.setOnClickListener(new ActionClickListener(viewHolder, 1));
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the trailing add cell.
        return items.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Gives click helpers that receive only the holder a path back to this adapter.
         */
        public final CreationShareAdapter adapter = CreationShareAdapter.this;

        public LoadingImageView loadingImage;
        public ImageView deleteButton;
        public ImageView lockIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            loadingImage = itemView.findViewById(R.id.loaded_image_view);
            lockIcon = itemView.findViewById(R.id.lock_icon);
            deleteButton = itemView.findViewById(R.id.delete_button);
        }
    }

    public class ViewAddHolder extends RecyclerView.ViewHolder {
        public final CreationShareAdapter adapter = CreationShareAdapter.this;

        public TextView addText;

        public ViewAddHolder(@NonNull View itemView) {
            super(itemView);
            addText = itemView.findViewById(R.id.share_add_text);
        }
    }

    public interface CreationShareListener {
        void onDeleteClick(int position);
    }
}
