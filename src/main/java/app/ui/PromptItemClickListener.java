package app.ui;

import android.view.View;

import app.action.ActionDispatcher;
import com.cn.talrolor.aipaint.views.PromptToolsPopup;

public final class PromptItemClickListener implements View.OnClickListener {
    public final PromptToolsPopup.PromptAdapter popup;
    public final int index;

    public PromptItemClickListener(PromptToolsPopup.PromptAdapter popup, int index) {
        this.popup = popup;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        PromptToolsPopup.PromptAdapter adapter = this.popup;
        int itemIndex = index;
        PromptToolsPopup.PromptItemListener listener = adapter.itemClickListener;
        if (listener != null) {
            // A non-null listener must be an ActionDispatcher whose target is a PromptToolsPopup.
            // The index is the one bound at construction.
            ActionDispatcher dispatcher = (ActionDispatcher) listener;
            ((PromptToolsPopup) dispatcher.target).onItemSelected(itemIndex);
        }
    }
}
