/*
 * Raises the weight of the model in the tapped row by 0.01 and redraws only that row.
 */
package app.clicks;

import android.view.View;

import com.cn.talrolor.aipaint.adapter.ModelsAdapter;

import java.util.Objects;

public final class WeightIncreaseListener implements View.OnClickListener {
    public final ModelsAdapter adapter;
    public final ModelsAdapter.ModelsViewHolder holder;

    public WeightIncreaseListener(ModelsAdapter adapter, ModelsAdapter.ModelsViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(adapter);
        int absoluteAdapterPosition = holder.getAbsoluteAdapterPosition();
        // The check runs before the step, so a weight just under 2.0 can go slightly past it; for
        // example 1.995 becomes about 2.005, and later taps are ignored.
        if (adapter.models.get(absoluteAdapterPosition).weight < 2.0f) {
            adapter.models.get(absoluteAdapterPosition).weight += 0.01f;
            adapter.notifyItemChanged(absoluteAdapterPosition);
        }
    }
}
