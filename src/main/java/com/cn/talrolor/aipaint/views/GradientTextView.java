/*
 * A TextView that, on its first draw with a nonzero width and non-empty text, gives its paint a
 * horizontal two-colour gold gradient and then draws as usual.
 */
package com.cn.talrolor.aipaint.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class GradientTextView extends TextView {
    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public LinearGradient gradient;
    @Override
    public final void onDraw(Canvas canvas) {
        // The gradient spans the measured text width where horizontally centred text would sit.
        // For a 300 px view and 100 px of text, it runs from x=100 to x=200, and CLAMP extends the
        // end colours beyond that. Once built, it is not rebuilt when the text or size changes.
        if(gradient==null){
            if(getWidth()>0&&!TextUtils.isEmpty(getText().toString())){
                int viewWidth = getWidth();
                String text = getText().toString();
                // 计算渐变色的坐标
                float textWidth = getPaint().measureText(text);
                float startX = (viewWidth - textWidth) / 2;
                float endX = startX + textWidth;
                gradient = new LinearGradient(startX, 0, endX, 0,Color.parseColor("#FFf7db99"),Color.parseColor("#FFf7c169"), Shader.TileMode.CLAMP);
            // 设置渐变色
            getPaint().setShader(gradient);
            }
        }

        super.onDraw(canvas);
    }
}
