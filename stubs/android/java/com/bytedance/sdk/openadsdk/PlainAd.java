// Part of the stand-in for the Pangle (CSJ) ad SDK: the plain view every stand-in ad shows in place
// of the ad network's creative, a grey panel that says it is an ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

final class PlainAd {

    private PlainAd() {
    }

    /** The panel with its label; with a close label, a tap there runs onClose. */
    static FrameLayout view(Context context, String label, String closeLabel, View.OnClickListener onClose) {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.LTGRAY);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.DKGRAY);
        text.setGravity(Gravity.CENTER);
        frame.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (closeLabel != null) {
            TextView close = new TextView(context);
            close.setText(closeLabel);
            close.setPadding(24, 24, 24, 24);
            close.setOnClickListener(onClose);
            frame.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return frame;
    }
}
