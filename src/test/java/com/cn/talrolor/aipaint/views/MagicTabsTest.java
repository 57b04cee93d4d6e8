/*
 * Exercises MagicTabs and MagicLineIndicator inside a plain Robolectric activity. The first test
 * sets three tabs with index 1 selected, taps a tab found by text and checks the index, the text
 * and both text colours. findTab walks the view tree depth-first to find tabs by their label. The
 * second test checks that a line indicator with no items still takes a tap as handled.
 */
package com.cn.talrolor.aipaint.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import app.action.ActionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MagicTabsTest {

    /**
     * Returns the first TextView in depth-first order whose text equals the given text, or null.
     */
    private static TextView findTab(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findTab(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void clickingATabSelectsItAndColoursIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicTabs tabs = new MagicTabs(activity, null);
        // A fixed 600×80 size gives the tabs room to lay out.
        activity.setContentView(tabs, new ViewGroup.LayoutParams(600, 80));
        tabs.setTabs(Arrays.asList("普通", "标准", "高清"), 1);
        // Idling lets the posted layout and selection work run before the first check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("标准", tabs.getSelectedText());

        findTab(tabs.magicIndicator, "高清").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, tabs.getSelectedIndex());
        assertEquals("高清", tabs.getSelectedText());
        // Only the tapped tab takes the selected colour; the previous one goes back to normal.
        assertEquals(tabs.selectedColor, findTab(tabs.magicIndicator, "高清").getCurrentTextColor());
        assertEquals(tabs.normalColor, findTab(tabs.magicIndicator, "标准").getCurrentTextColor());
    }

    @Test
    public void lineIndicatorWithoutItemsIgnoresATap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicLineIndicator indicator = new MagicLineIndicator(activity, null);
        activity.setContentView(indicator, new ViewGroup.LayoutParams(300, 12));
        indicator.setOnIndicatorClickListener(new ActionCallback(null, 6));
        shadowOf(Looper.getMainLooper()).idle();
        // An ACTION_UP at x 250, y 6 falls inside the 300×12 indicator that has no items;
        // dispatchTouchEvent still returns true and nothing throws.
        assertEquals(true, indicator.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 250, 6, 0)));
    }
}
