/*
 * Lists prompt entries, each showing a cover picture, a title and the content text. bindData
 * prefixes the title with a marker when top is positive and loads the picture with a placeholder
 * drawable. A click on a row passes its holder with action code 2 to ActionClickListener.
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
import com.cn.talrolor.aipaint.R;

import app.creations.PromptEntity;

import java.util.List;

public class PromptStoreAdapter extends RecyclerView.Adapter {

    public List<PromptEntity> prompts;
    public PromptStoreListener listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lexicon, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bindData(prompts.get(position));
        ((ViewHolder) holder).itemView.setOnClickListener(new ActionClickListener((ViewHolder) holder, 2));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before prompts is assigned.
        return prompts == null ? 0 : prompts.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it names a slot rather than a particular prompt.
        return position;
    }

    public interface PromptStoreListener {
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Lets the click listener, which receives only the holder, reach this adapter.
         */
        public final PromptStoreAdapter adapter = PromptStoreAdapter.this;

        public ImageView cover;
        public TextView title;
        public TextView description;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.lexicon_item_img);
            title = itemView.findViewById(R.id.lexicon_item_name);
            description = itemView.findViewById(R.id.lexicon_item_des);
        }

        public void bindData(PromptEntity info) {
            // Any positive top value adds the prefix; zero or negative leaves the title unchanged.
            String prefix = info.top > 0 ? "【置顶】" : "";
            this.title.setText(prefix + info.title);
            this.description.setText(info.content);
            // The placeholder drawable shows until the picture loads.
            Glide.with(cover).load(info.picture).placeholder(2131230887).into(cover);
        }
    }
}
