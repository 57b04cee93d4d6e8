/*
 * Handles a click on one prompt row. At click time it reads the adapter's item listener; if one is
 * set, it treats it as an ActionDispatcher whose target is the PromptToolsPopup and passes the row
 * index to onItemSelected.
 */
package app.ui;

import android.view.View;

import app.action.ActionDispatcher;
import com.cn.talrolor.aipaint.views.PromptToolsPopup;

public final class PromptItemClickListener implements View.OnClickListener {
    public final PromptToolsPopup.PromptAdapter adapter;
    public final int index;

    public PromptItemClickListener(PromptToolsPopup.PromptAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        PromptToolsPopup.PromptItemListener listener = adapter.itemClickListener;
        if (listener != null) {
            ActionDispatcher dispatcher = (ActionDispatcher) listener;
            ((PromptToolsPopup) dispatcher.target).onItemSelected(index);
        }
    }
}
