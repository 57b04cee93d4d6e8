// Stands in for XPopup's com.lxj.xpopup.core.BasePopupView (li-xiaojun/XPopup, not on Maven Central).
// As in the library, the popup is a full-screen layer added to the activity's decor view: a shade
// and, in a container, the layout of getImplLayoutId().
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    protected final FrameLayout container;
    private boolean created;
    private boolean showing;

    public BasePopupView(@NonNull Context context) {
        super(context);
        container = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int max = BasePopupView.this.getMaxHeight();
                if (max > 0 && MeasureSpec.getSize(heightMeasureSpec) > max) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        container.setClickable(true);
        addView(container);
        setFocusableInTouchMode(true);
        setOnClickListener(v -> {
            if (popupInfo.isDismissOnTouchOutside) dismiss();
        });
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxHeight() {
        return popupInfo == null ? 0 : popupInfo.maxHeight;
    }

    protected int getPopupHeight() {
        return 0;
    }

    /** Where the container sits: set by the centre, bottom and attached kinds. */
    protected abstract FrameLayout.LayoutParams getContentLayoutParams();

    protected void addInnerContent() {
        if (container.getChildCount() == 0 && getImplLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), container, true);
        }
    }

    protected void init() {
        addInnerContent();
        FrameLayout.LayoutParams params = getContentLayoutParams();
        if (getPopupHeight() > 0) params.height = getPopupHeight();
        container.setLayoutParams(params);
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : 0);
    }

    public BasePopupView show() {
        if (getParent() != null) return this;
        if (popupInfo == null) popupInfo = new PopupInfo();
        ((ViewGroup) getActivity().getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The layer appears at once with no show animation, whatever popupInfo.popupAnimation
        // says; XPopup animates the popup in.
        init();
        if (!created) {
            created = true;
            onCreate();
        }
        showing = true;
        requestFocus();
        onShow();
        return this;
    }

    public void dismiss() {
        // The layer is removed and onDismiss runs at once; XPopup's dismiss first plays the exit
        // animation and calls onDismiss after it.
        if (getParent() == null) return;
        ((ViewGroup) getParent()).removeView(this);
        showing = false;
        onDismiss();
    }

    public boolean isShow() {
        return showing;
    }

    public View getPopupImplView() {
        return container.getChildAt(0);
    }

    public Activity getActivity() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** Returns true when the popup consumed the back key itself. */
    protected boolean onBackPressed() {
        return false;
    }

    protected void applyLightTheme() {
    }

    protected void applyDarkTheme() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.isDismissOnBackPressed && !onBackPressed()) dismiss();
        return true;
    }
}
