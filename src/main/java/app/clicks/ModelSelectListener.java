package app.clicks;

import android.view.View;

import navigator.NavigatorDataObserver;

import com.cn.talrolor.aipaint.adapter.ModelsAdapter;
import com.cn.talrolor.aipaint.bean.databean.ModelsInfoBean;
import com.cn.talrolor.aipaint.fragment.PaintingFragment;
import com.cn.talrolor.aipaint.views.MagicTabs;

import java.util.Objects;

/**
 * Handles a tap on a model row. In single mode it moves the one selection; in weights mode it
 * toggles the model and keeps selectedCount as the count of selected models.
 */
public final class ModelSelectListener implements View.OnClickListener {
    public final ModelsAdapter adapter;
    public final int position;

    public ModelSelectListener(ModelsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        var adapter = this.adapter;
        int position = this.position;
        int i = 0;
        int i2 = -1;
        if (!adapter.showWeights) {
            // A stored selection past the end of the list is treated as none, so nothing is
            // cleared.
            if (adapter.selectedPosition < adapter.getItemCount()) {
                i = adapter.selectedPosition;
            } else {
                i = -1;
            }
            adapter.selectedPosition = position;
            if (i != -1) {
                // The old item is cleared before the new one is set, so tapping the selected row
                // leaves it selected.
                adapter.models.get(i).selected = false;
                adapter.notifyItemChanged(i);
            }
            adapter.models.get(adapter.selectedPosition).selected = true;
            adapter.selectedName = adapter.models.get(adapter.selectedPosition).name;
            adapter.notifyItemChanged(adapter.selectedPosition);
        } else {
            adapter.selectedPosition = position;
            // At most five models can be selected at once.
            if (!adapter.models.get(position).selected && adapter.selectedCount >= 5) {
                Objects.requireNonNull(adapter.listener);
                return;
            }
            if (!adapter.models.get(position).selected) {
                // selectedCount goes up by 1 on select and down by 1 on deselect; for example 3
                // selected plus a new one gives 4.
                i2 = 1;
            }
            adapter.selectedCount = i2 + adapter.selectedCount;
            adapter.models.get(position).selected = !adapter.models.get(position).selected;
            // Each toggle resets the weight to the suggested value.
            adapter.models.get(position).weight = adapter.models.get(position).weightSuggested;
            adapter.notifyItemChanged(position);
        }
        ModelsAdapter.ModelsListener modelsListener = adapter.listener;
        if (modelsListener != null) {
            ModelsInfoBean modelsInfoBean = adapter.models.get(adapter.selectedPosition);
            var paintingFragment = (PaintingFragment) modelsListener;
            if (adapter.showWeights) {
                int i3 = paintingFragment.loraAdapter.selectedCount;
                MagicTabs magicTabs = paintingFragment.loraTagTabs;
                String str = "已选择(" + i3 + "/5)";
                // Remove then insert at 0 replaces the first tab title and keeps the list size the
                // same.
                magicTabs.titles.remove(0);
                magicTabs.titles.add(0, str);
                NavigatorDataObserver navigatorDataObserver = magicTabs.commonNavigator.h;
                if (navigatorDataObserver != null) {
                    // The navigator is notified as well as the adapter so the tab strip redraws
                    // the new count.
                    navigatorDataObserver.a.notifyChanged();
                }
                magicTabs.adapter.notifyDataSetChanged();
            } else {
                paintingFragment.showModelInfo(modelsInfoBean);
            }
        }
    }
}
