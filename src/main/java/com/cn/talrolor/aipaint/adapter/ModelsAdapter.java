/*
 * Lists models with an icon and title, in one of two modes fixed at construction. With
 * showWeights, a selected row shows a border, and each row shows its suggested and current weight
 * with decrease and increase buttons. Without it, a selected row shows a check mark instead.
 * Weight changes and selection go to listener classes that receive this adapter. The icon and
 * title share one ModelSelectListener built for the row's position.
 */
package com.cn.talrolor.aipaint.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.bean.databean.ModelsInfoBean;

import app.clicks.ModelSelectListener;
import app.clicks.WeightDecreaseListener;
import app.clicks.WeightIncreaseListener;

import java.util.ArrayList;
import java.util.List;

public class ModelsAdapter extends RecyclerView.Adapter {

    public List<ModelsInfoBean> models = new ArrayList<>();
    public ModelsListener listener;
    public Context context;
    /**
     * -1 stands for no selection; these selection fields are not read or written anywhere in this
     * class.
     */
    public int selectedPosition = -1;
    public int selectedCount = 0;
    public String selectedName;
    /**
     * Set only in the constructor, so every row of one adapter uses the same mode.
     */
    public boolean showWeights;

    public ModelsAdapter(Context context, boolean showWeights) {
        this.context = context;
        this.showWeights = showWeights;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_models, parent, false);
        return new ModelsAdapter.ModelsViewHolder(view);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        // The holder's adapter position, not the pos argument, indexes models and is stored in the
        // select listener.
        final int position = ((ModelsViewHolder) holder).getAdapterPosition();
        ModelsInfoBean bean = models.get(position);
        ((ModelsViewHolder) holder).title.setText(bean.title);
        // The icon field is appended to a fixed image host prefix.
        Glide.with(context).load("http://img.imagehost.example/" + bean.icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(((ModelsViewHolder) holder).icon);

        // Weights print with two decimals, e.g. 0.5 shows as "0.50"; the weight buttons are wired
        // only in this mode.
        if (showWeights) {
            ((ModelsViewHolder) holder).selectedMark.setVisibility(View.GONE);
            ((ModelsViewHolder) holder).selectedBorder.setVisibility(bean.selected ? View.VISIBLE : View.GONE);
            ((ModelsViewHolder) holder).suggestedWeight.setText(String.format("推荐: %.2f", bean.weightSuggested));
            ((ModelsViewHolder) holder).currentWeight.setText(String.format("当前: %.2f", bean.weight));
            ((ModelsViewHolder) holder).decreaseButton.setOnClickListener(new WeightDecreaseListener(this, (ModelsViewHolder) holder));
            ((ModelsViewHolder) holder).increaseButton.setOnClickListener(new WeightIncreaseListener(this, (ModelsViewHolder) holder));
        } else {
            ((ModelsViewHolder) holder).selectedMark.setVisibility(bean.selected ? View.VISIBLE : View.GONE);
        }

        // Built once per bind and shared, so a click on either the icon or the title selects the
        // same position.
        View.OnClickListener listener = new ModelSelectListener(this, position);
        ((ModelsViewHolder) holder).icon.setOnClickListener(listener);
        ((ModelsViewHolder) holder).title.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public interface ModelsListener {
    }

    public static class ModelsViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;

        public View selectedBorder;
        public View selectedMark;

        public View decreaseButton;
        public View increaseButton;
        public TextView suggestedWeight;
        public TextView currentWeight;

        public ModelsViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.models_icon);
            title = itemView.findViewById(R.id.models_text);
            selectedMark = itemView.findViewById(R.id.models_select_mark_check);
            selectedBorder = itemView.findViewById(R.id.models_item_border);
            // The border is always in its selected state, so its visibility alone shows whether
            // the row is selected.
            selectedBorder.setSelected(true);

            suggestedWeight = itemView.findViewById(R.id.suggested_weight_value);
            currentWeight = itemView.findViewById(R.id.current_weight_value);
            decreaseButton = itemView.findViewById(R.id.weight_decrease);
            increaseButton = itemView.findViewById(R.id.weight_increase);
        }
    }
}
