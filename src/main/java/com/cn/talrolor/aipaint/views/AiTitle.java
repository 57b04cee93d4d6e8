/*
 * Title bar that inflates a fixed resource into itself and exposes its title text and back icon.
 * The inflated content must contain views with the ids title and backIcon, since every setter
 * below uses those two fields directly.
 */
package com.cn.talrolor.aipaint.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cn.talrolor.aipaint.R;

public class AiTitle extends RelativeLayout {

    public TextView titleView;
    public ImageView backIcon;

    public AiTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated views to this layout and returns it, so
        // the two lookups search the new children.
        View parentView = LayoutInflater.from(context).inflate(
                2131492941, this);
        titleView = parentView.findViewById(R.id.title);
        backIcon = parentView.findViewById(R.id.backIcon);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        // A null listener hides the back icon with GONE, so it takes no space, and clears its
        // click handler.
        boolean isShow = listener != null;
        this.backIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
        this.backIcon.setOnClickListener(listener);
    }

    public void setTitle(int resId) {
        this.titleView.setText(resId);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public String getTitle() {
        return this.titleView.getText().toString();
    }

    public void setBackIcon(int resId) {
        this.backIcon.setImageResource(resId);
    }

    public void setTextColor(int color) {
        this.titleView.setTextColor(color);
    }

    /**
     * The int goes to the float overload, which reads the size as scaled pixels.
     */
    public void setTextSize(int size) {
        this.titleView.setTextSize(size);
    }

}
