/*
 * Image view that can clip its content to a rounded rectangle, draw a border along that shape and
 * paint a filled badge dot near the top-right corner. Corner, border and badge settings come from
 * the RoundImageView styleable attributes. onDraw builds the clip path lazily once the view has a
 * width, and setImageBitmap upscales bitmaps smaller than the view.
 */
package com.cn.talrolor.aipaint.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cn.talrolor.aipaint.R;

public class RoundImageView extends AppCompatImageView {

    public Path clipPath;
    public RectF clipRect;
    public float cornerRadius;
    public Paint borderPaint;
    public float borderWidth;
    public int borderColor;
    public int badgeColor;
    public float badgeRadius;
    public boolean showBadge;
    public Paint badgePaint;
    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // A corner radius of -1, the default, disables clipping; 0 later becomes half the width.
        cornerRadius = a.getDimension(2,-1);
        borderWidth = a.getDimension(4,0);
        borderColor = a.getColor(3,Color.WHITE);
        badgeColor = a.getColor(0,Color.RED);
        badgeRadius = a.getDimension(1,20);
        a.recycle();

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }
    @Override
    public final void onDraw(Canvas canvas) {
        canvas.save();
        //圆角
        if(cornerRadius >= 0){
            // The path and rect are built once, on the first draw with a non-zero width, and
            // reused after that; padding is left outside the clipped area.
            if(clipPath == null && getWidth() > 0){
                if (cornerRadius == 0) cornerRadius = getWidth() / 2F;
                clipRect = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingEnd(), getHeight() - getPaddingBottom());
                clipPath = new Path();
                clipPath.addRoundRect(clipRect,cornerRadius,cornerRadius, Path.Direction.CW);
            }
        }
        if (clipPath != null) {
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
        //画边框
        if(borderWidth > 0 && clipRect != null){
            canvas.drawRoundRect(clipRect,cornerRadius,cornerRadius, borderPaint);
        }
        canvas.restore();
        //画徽标
        if(showBadge && getWidth() > 0){
            if(badgePaint == null){
                badgePaint = new Paint();
                badgePaint.setColor(badgeColor);
                badgePaint.setStyle(Paint.Style.FILL);
            }
            canvas.drawCircle(getWidth() - 2*badgeRadius,2*badgeRadius,badgeRadius,badgePaint);
        }
    }



    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap is ignored and the current image stays.
        if(bitmap == null) return;
        // Only bitmaps smaller than the view in both dimensions are scaled, by the smaller ratio
        // to keep the aspect. For example, a 100x50 bitmap in a 400x300 view gets xScale 4, yScale
        // 6 and scale 4, giving 400x200, with left 0 and top 50.
        if(bitmap.getWidth() < getWidth() && bitmap.getHeight() < getHeight()){
            float xScale, yScale, left, top;
            float width = getWidth();
            float height = getHeight();
            int oldWidth = bitmap.getWidth();
            int oldHeight = bitmap.getHeight();
            xScale = width / oldWidth;
            yScale = height / oldHeight;
            float scale = Math.min(xScale,yScale);
            Matrix m = new Matrix();
            m.setScale(scale,scale);
            left = 0.5F * (width - scale * oldWidth);
            top = 0.5F * (height - scale * oldHeight);
            m.postTranslate(left, top);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, m, true);
        }
        super.setImageBitmap(bitmap);
    }
}
