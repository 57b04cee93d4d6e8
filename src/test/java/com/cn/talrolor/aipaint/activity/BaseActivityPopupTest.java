/*
 * Robolectric test that opens a bare BaseActivity, shows its message dialog, checks the confirm
 * popup's title, content and single button, then clicks confirm and checks that the popup is gone
 * and the activity's loading popup is showing. Popups are looked up among the window decor view's
 * direct children.
 */
package com.cn.talrolor.aipaint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.talrolor.aipaint.R;
import com.lxj.xpopup.impl.ConfirmPopupView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityPopupTest {

    /**
     * Returns the first direct child of the decor that is a shown ConfirmPopupView, or null when
     * there is none, which is how the later check sees the dialog closed.
     */
    private static ConfirmPopupView shownConfirm(BaseActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof ConfirmPopupView && child.isShown()) return (ConfirmPopupView) child;
        }
        return null;
    }

    @Test
    public void messageDialogShowsOverTheScreenAndItsConfirmStartsTheLogin() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        activity.showMessageDialog("请先登录");
        // Idling the main looper runs the queued main-thread work, so the popup is attached before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle();

        ConfirmPopupView popup = shownConfirm(activity);
        assertEquals("提示", ((TextView) popup.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("请先登录", ((TextView) popup.findViewById(R.id.tv_content)).getText().toString());
        // A single-button dialog: the cancel button is hidden.
        assertEquals(View.GONE, popup.findViewById(R.id.tv_cancel).getVisibility());

        popup.findViewById(R.id.tv_confirm).performClick();
        // Idling again lets the dismissal and the confirm listener's work run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog closed, and the app's confirm listener (ActionDispatcher mode 0) started the
        // login: its loading popup is up.
        assertNull(shownConfirm(activity));
        assertTrue(activity.loadingPopup.isShow());
    }
}
