/*
 * Listener for the invite prompt dialog, with three shared instances that differ only in kind.
 * Cancelling does nothing, while confirming stores pref_invite_prompt as true.
 */
package app.action;

import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import app.prefs.AppPreferences;

public final class InvitePromptAction implements OnCancelListener, OnConfirmListener {
    public final int kind;

    public static final InvitePromptAction CANCEL_USER_HOME = new InvitePromptAction(0);
    public static final InvitePromptAction CANCEL_BASE_FRAGMENT = new InvitePromptAction(1);
    public static final InvitePromptAction CONFIRM_INVITE_TASK = new InvitePromptAction(2);

    public InvitePromptAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onConfirm() {
        // The same flag is written whichever instance is confirmed.
        AppPreferences.getInstance().preferences.edit().putBoolean("pref_invite_prompt", true).apply();
    }
}
