/*
 * Lowers the weight of the model in the tapped row by 0.01 and redraws only that row.
 */
package app.clicks;

import android.view.View;

import com.cn.talrolor.aipaint.adapter.ModelsAdapter;

import java.util.Objects;

public final class WeightDecreaseListener implements View.OnClickListener {
    public final ModelsAdapter adapter;
    public final ModelsAdapter.ModelsViewHolder holder;

    public WeightDecreaseListener(ModelsAdapter adapter, ModelsAdapter.ModelsViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(adapter);
        int absoluteAdapterPosition = holder.getAbsoluteAdapterPosition();
        // A tap is ignored once the weight is at or below 0.01. Float steps are inexact, so 0.5
        // becomes about 0.49 rather than exactly 0.49.
        if (adapter.models.get(absoluteAdapterPosition).weight > 0.01f) {
            adapter.models.get(absoluteAdapterPosition).weight -= 0.01f;
            adapter.notifyItemChanged(absoluteAdapterPosition);
        }
    }
}
