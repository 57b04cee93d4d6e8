/*
 * Small view updates chosen by kind. They toggle a confirm button, show a token-expired toast,
 * rebuild lora tabs, clear the plaza list, or run a wrapped Runnable.
 */
package app.action;

import android.view.View;
import android.widget.Toast;

import com.cn.talrolor.aipaint.activity.CreationSelectActivity;
import com.cn.talrolor.aipaint.activity.MainActivity;
import com.cn.talrolor.aipaint.fragment.PaintingFragment;
import com.cn.talrolor.aipaint.fragment.PlazaFragment;

public final class UiTask implements Runnable {
    public final int kind;
    public final Object target;

    public UiTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> {
                CreationSelectActivity activity = ((CreationSelectActivity) target);
                // The button is hidden only when the selection string is exactly empty. Any other
                // value, including null, shows it.
                activity.confirmButton.setVisibility("".equals(activity.selectedIndices) ? View.GONE : View.VISIBLE);
            }
            case 1 -> {
                MainActivity activity = ((MainActivity) target);
                // Posted by LoadAndUpdateTask kind 2 after the stored token fails to load a user.
                Toast.makeText(activity, "本地 token 失效，请重新登录！", Toast.LENGTH_SHORT).show();
            }
            case 2 -> {
                PaintingFragment fragment = ((PaintingFragment) target);
                // Passes 1 as the second argument, whereas LoadAndUpdateTask kind 4 passes 0 for
                // the checkpoint tabs.
                fragment.loraTagTabs.setTabs(fragment.pageInfo.loraTags, 1);
            }
            // An empty JSON array clears the list.
            case 3 -> ((PlazaFragment) target).imageList.setListData("[]");
            default -> {
                // Any other kind wraps a Runnable, and a null one is skipped.
                Runnable action = (Runnable) target;
                if (action != null) {
                    action.run();
                }
            }
        }
    }
}
