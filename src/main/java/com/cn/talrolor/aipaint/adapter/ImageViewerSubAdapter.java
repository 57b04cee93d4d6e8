/*
 * Supplies the pages of one image group to a nested pager. Each position loads its ImageItem's URL
 * with Glide into a PhotoView, with disk caching set to ALL. ImageViewerAdapter replaces items
 * wholesale and then calls notifyDataSetChanged.
 */
package com.cn.talrolor.aipaint.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.bean.databean.ImageItem;
import com.cn.talrolor.aipaint.views.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerSubAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so the pager shows no pages until the owner assigns a list.
     */
    public List<ImageItem> items = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_viewer_sub, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A PhotoView reused for a new position is simply given a new Glide load into the same
        // target.
        Glide.with(((ViewHolder) holder).photo).load(items.get(position).getUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(((ViewHolder) holder).photo);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public PhotoView photo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo_view);
        }
    }
}
