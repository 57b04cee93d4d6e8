/*
 * Updates the shared ModelsAdapter state for a tap at a fixed row position, then reports the
 * change to the adapter's listener, which is cast to PaintingFragment. In weights mode the
 * fragment's first tag tab title is rewritten with the selected count; otherwise the fragment
 * shows the selected model's info.
 */
package app.clicks;

import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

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
        int previousPosition = 0;
        // Starts at -1, the deselect step, and becomes +1 only when the tapped model is not yet
        // selected.
        int countChange = -1;
        if (!adapter.showWeights) {
            // A stored selection at or past the item count counts as none, so nothing is cleared.
            // Example: with selectedPosition 2, tapping row 5 clears and redraws row 2, then
            // selects, names and redraws row 5.
            if (adapter.selectedPosition < adapter.getItemCount()) {
                previousPosition = adapter.selectedPosition;
            } else {
                previousPosition = -1;
            }
            adapter.selectedPosition = position;
            if (previousPosition != -1) {
                adapter.models.get(previousPosition).selected = false;
                adapter.notifyItemChanged(previousPosition);
            }
            adapter.models.get(adapter.selectedPosition).selected = true;
            adapter.selectedName = adapter.models.get(adapter.selectedPosition).name;
            adapter.notifyItemChanged(adapter.selectedPosition);
        } else {
            // This is set before the limit check, so even a refused tap moves selectedPosition.
            adapter.selectedPosition = position;
            // At most five models can be selected at once.
            if (!adapter.models.get(position).selected && adapter.selectedCount >= 5) {
                // At the limit the tap is refused with no toggle, redraw or listener call;
                // requireNonNull throws if the adapter has no listener.
                Objects.requireNonNull(adapter.listener);
                return;
            }
            if (!adapter.models.get(position).selected) {
                // selectedCount goes up by 1 on select and down by 1 on deselect; for example 3
                // selected plus a new one gives 4.
                countChange = 1;
            }
            adapter.selectedCount = countChange + adapter.selectedCount;
            adapter.models.get(position).selected = !adapter.models.get(position).selected;
            // Every toggle, whether select or deselect, resets the model's weight to its
            // weightSuggested value.
            adapter.models.get(position).weight = adapter.models.get(position).weightSuggested;
            adapter.notifyItemChanged(position);
        }
        ModelsAdapter.ModelsListener modelsListener = adapter.listener;
        if (modelsListener != null) {
            ModelsInfoBean modelsInfoBean = adapter.models.get(adapter.selectedPosition);
            var paintingFragment = (PaintingFragment) modelsListener;
            if (adapter.showWeights) {
                // The count is read from the fragment's loraAdapter. Title 0 is replaced by
                // removing and re-inserting it, and both the navigator adapter and the tabs' own
                // adapter are refreshed so the new title is drawn.
                int selectedCount = paintingFragment.loraAdapter.selectedCount;
                MagicTabs magicTabs = paintingFragment.loraTagTabs;
                String title = "已选择(" + selectedCount + "/5)";
                magicTabs.titles.remove(0);
                magicTabs.titles.add(0, title);
                CommonNavigatorAdapter navigatorAdapter = magicTabs.commonNavigator.getAdapter();
                if (navigatorAdapter != null) {
                    navigatorAdapter.notifyDataSetChanged();
                }
                magicTabs.adapter.notifyDataSetChanged();
            } else {
                paintingFragment.showModelInfo(modelsInfoBean);
            }
        }
    }
}
