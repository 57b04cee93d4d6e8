package com.cn.talrolor.aipaint.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cn.talrolor.aipaint.R;

/**
 * 底部导航控件（多个自定义控件组合ImageView，TextView）
 * Bottom navigation control (multiple custom controls combined with ImageView, TextView)
 */
public class AiNavBar extends LinearLayout implements View.OnClickListener {

    /**
     * 定义切换Tab页的监听器
     * Define listener for switching Tab pages
     */
    public interface OnTabSelectedListener {
        /**
         * 每次选择Tab时调用一次
         * Called once each time a Tab is selected
         *
         * @param parent A Tab is selected on the control
         * @param index  Selected tab index
         */
        void onTabSelected(View parent, int index);
    }

    // 标签
    public String[] tabTexts;
    // 图标
    public int[] tabIconIds;
    // 图标尺寸大小
    public int iconSize;
    // 图标与边框边距
    public int iconPadding;
    // 图标与文字的边距
    public int iconBottomMargin;
    // 图标着色颜色
    public ColorStateList iconTint;
    // 标签文字颜色
    public ColorStateList textColor;
    // Tab切换监听器
    public OnTabSelectedListener tabListener;
    // 选择标签索引
    public int selectedIndex = 0;

    /**
     * Reads the AiNavBar attributes by index. Missing dimensions default to 0 and missing color
     * lists come back null; NavItem treats both as "not set" and keeps the ImageView/TextView
     * defaults.
     */
    public AiNavBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AiNavBar);

        this.iconTint = a.getColorStateList(0);

        this.textColor = a.getColorStateList(4);

        this.iconSize = a.getDimensionPixelSize(3, 0);

        this.iconPadding = a.getDimensionPixelSize(2, 0);

        this.iconBottomMargin = a.getDimensionPixelSize(1, 0);

        // Every value is copied into a field before recycling, so NavItems built later in setTabs
        // still get the styling.
        a.recycle();
    }

    /**
     * Rebuilds all tabs from a string-array resource and a typed array of drawables. The icon
     * array decides the tab count, so the text array must be at least as long or the label lookup
     * throws. An icon entry that is not a resource gives -1. Calling again replaces the children
     * but leaves selectedIndex as it was.
     */
    public final void setTabs(final int strText, final int icon) {
        this.removeAllViews();
        this.tabTexts = this.getResources().getStringArray(strText);
        TypedArray iconArray = this.getResources().obtainTypedArray(icon);
        this.tabIconIds = new int[iconArray.length()];
        for (int i = 0; i < iconArray.length(); i++) {
            this.tabIconIds[i] = iconArray.getResourceId(i, -1);
            LinearLayout navItem = new NavItem(this.getContext(), this.tabIconIds[i], this.tabTexts[i], i);
            // Width 0 with weight 1 gives every tab an equal share of the bar, whatever the label
            // length.
            LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1f;
            this.addView(navItem, params);
            // All items share this bar as click listener; onClick tells them apart by
            // NavItem.index.
            navItem.setOnClickListener(this);
        }
        iconArray.recycle();
    }

    /**
     * 获取当前选择标签的文字
     * 小心：如果当前选择的索引没有有效的字符串资源，它将返回一个空字符串
     * Get the text of the currently selected label
     * Be careful: if the currently selected index does not have a valid string resource, it returns an empty string
     *
     * @return 会得到一个字符串 Will get one string
     */
    public String getSelectedText() {
        // Returns "" before setTabs has run, or when selectedIndex is past the last label.
        if (tabTexts != null && selectedIndex < tabTexts.length) {
            return tabTexts[selectedIndex];
        } else {
            return "";
        }
    }

    /**
     * Inner class so it can read the bar's styling fields. It must be created after the
     * constructor has filled them.
     */
    public final class NavItem extends LinearLayout {
        public ImageView icon;

        public TextView label;

        public int index;

        /**
         * 生成指定的Tab项
         * Generate the specified Tab
         *
         * @param context  The view running context
         * @param icon     标签显示图标 Label display icon
         * @param text     标签文字 Label text
         * @param position 标签索引 Label index
         */
        public NavItem(Context context, int icon, String text, int position) {
            super(context);
            this.index = position;
            // 方向初始化，重量，分度 Orientation, weight, and division Initialization
            this.setOrientation(LinearLayout.VERTICAL);
            this.setWeightSum(1);
            this.setGravity(Gravity.CENTER);
            // 设置Tab标签图标显示状态 Set Tab label icon display status
            this.icon = new ImageView(context);
            this.icon.setImageResource(icon);
            // Tint and padding are applied only when configured; null or 0 keeps the ImageView
            // defaults.
            if (AiNavBar.this.iconTint != null) {
                this.icon.setImageTintList(AiNavBar.this.iconTint);
            }
            if (AiNavBar.this.iconPadding > 0) {
                this.icon.setPadding(AiNavBar.this.iconPadding, AiNavBar.this.iconPadding,
                        AiNavBar.this.iconPadding, AiNavBar.this.iconPadding);
            }
            // 布局的初始化状态
            LayoutParams params;
            // A positive iconSize gives a fixed square box; otherwise the icon takes its
            // drawable's own size.
            if (AiNavBar.this.iconSize > 0) {
                params = new LayoutParams(AiNavBar.this.iconSize,
                        AiNavBar.this.iconSize);
            } else {
                params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (AiNavBar.this.iconBottomMargin > 0) {
                params.bottomMargin = AiNavBar.this.iconBottomMargin;
            }
            // Add the component to the LinearLayout
            this.addView(this.icon, params);
            // 建立一个标签来显示新条目 Create a label to display new entries
            this.label = new TextView(context);
            this.label.setText(text);
            this.label.setGravity(Gravity.CENTER_HORIZONTAL);
            if (AiNavBar.this.textColor != null) {
                this.label.setTextColor(AiNavBar.this.textColor);
            }
            LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            this.addView(this.label, params2);
        }
    }

    /**
     * 获取当前所选内容的索引
     * Gets the index of the currently selected item
     *
     * @return 返回索引 Back index
     */
    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * 在这个控件中选择一个Tab
     * Selects a Tab in this control
     *
     * @param idx Tab索引 Tab index
     */
    public void setSelected(int idx) {
        // Order matters: store the index, clear every child, mark the child at idx, then notify.
        // The listener fires even when the same tab is chosen again, or when no child exists at
        // idx.
        this.selectedIndex = idx;
        // 取消选择所有标签 Deselection All Tag
        this.setSelected(false);
        // 设置选中状态的标签项的索引 Sets the index of the selected label item
        NavItem item = (NavItem) this.getChildAt(idx);
        if (item != null) {
            item.setSelected(true);
        }
        // 开始回调接口 Start the callback interface
        if (tabListener != null) {
            tabListener.onTabSelected(this, idx);
        }
    }

    /**
     * Forwards the state to every child instead of calling super, so the bar's own selected flag
     * never changes. setSelected(int) passes false here to clear all tabs.
     */
    @Override
    public void setSelected(boolean selected) {
        // 设置当前选中的标签  Set the currently selected tag
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            v.setSelected(selected);
        }
    }

    /**
     * Listener for tab items, this method is called every time a tab is selected
     *
     * @param handler 切换事件处理器 Toggle event handler
     */
    public void setOnTabSelectedListener(OnTabSelectedListener handler) {
        this.tabListener = handler;
    }

    /**
     * 标签项点击事件经过合并处理
     * Label item click events are merged
     *
     * @param v A选定的控件 Selected control
     */
    @Override
    public final void onClick(View v) {
        // v is always a NavItem, because setTabs is the only place this listener is registered.
        this.setSelected(((NavItem) v).index);
    }
}
