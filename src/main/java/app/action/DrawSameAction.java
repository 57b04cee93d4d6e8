/*
 * Runs when the user confirms a "draw same" dialog. It first stores pref_draw_same as true in
 * shared preferences. It then passes the saved image position and index to the screen that opened
 * the dialog. The kind given at construction decides both how target is cast and which static
 * handler is called, so target must be the listener type for that kind.
 */
package app.action;

import com.lxj.xpopup.interfaces.OnConfirmListener;
import app.prefs.AppPreferences;
import com.cn.talrolor.aipaint.activity.TopicViewActivity;
import com.cn.talrolor.aipaint.fragment.PlazaFragment;

public final class DrawSameAction implements OnConfirmListener {
    /**
     * Kind 0 means target is a TopicViewActivity.ImageItemListener. Every other value means a
     * PlazaFragment.ItemListener.
     */
    public final int kind;
    public final Object target;
    public final int position;
    public final int index;

    public DrawSameAction(Object drawSameTarget, int imagePosition, int imageIndex, int kind) {
        this.kind = kind;
        this.target = drawSameTarget;
        this.position = imagePosition;
        this.index = imageIndex;
    }

    @Override
    public final void onConfirm() {
        switch (this.kind) {
            case 0 -> {
                TopicViewActivity.ImageItemListener listener = ((TopicViewActivity.ImageItemListener) target);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the handler called next already reads the new flag.
                AppPreferences.getInstance().preferences.edit().putBoolean("pref_draw_same", true).apply();
                TopicViewActivity.handleDrawSame(listener.outer, position, index);
            }
            default -> {
                PlazaFragment.ItemListener listener = ((PlazaFragment.ItemListener) target);
                AppPreferences.getInstance().preferences.edit().putBoolean("pref_draw_same", true).apply();
                PlazaFragment.checkDrawPermission(listener.outer, position, index);
            }
        }
    }
}
