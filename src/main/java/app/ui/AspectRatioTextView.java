/*
 * Draws a pager tab as an outlined rounded rectangle shaped by the ratio in its text, such as
 * "16:9", with the two numbers drawn in its corners. The frame starts as a square fitted to the
 * height minus padding, then is narrowed or flattened to the ratio. Both the frame and the text
 * use the current text color.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 比例控件
 */
@SuppressLint("AppCompatCustomView")
public final class AspectRatioTextView extends SimplePagerTitleView {
    public Paint strokePaint = new Paint();
    public Paint textPaint = new Paint();
    public int padding = 3;
    public boolean showText = true;

    /**
     * 比例文字控件
     */
    public AspectRatioTextView(final Context context) {
        super(context);
        this.strokePaint.setStrokeWidth(3);
        this.strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        // When the text is hidden, the default TextView drawing runs and the frame is drawn over
        // it. When the text is shown, the default drawing is skipped and the numbers are painted
        // by hand below.
        if (!this.showText) {
            super.onDraw(canvas);
        }
        // 只有当前控件被显示的时候,才显示
        if (getWidth() == 0) {
            return;
        }
        // 线条颜色
        this.strokePaint.setColor(getCurrentTextColor());

        // 左上角y
        float y1 = padding * 2;
        // 右下角y
        float y2 = getHeight() - padding * 2;
        // 可绘制高度
        final float height = y2 - y1;
        // 左上角x,默认按高度居中的正方形
        float x1 = (getWidth() - height) / 2f;
        // 右下角x
        float x2 = (getWidth() + height) / 2f;
        // 默认正方形的宽度
        final float width = x2 - x1;

        // Portrait and square ratios keep the full drawable height and narrow the width. For
        // example, a 100px-tall view with padding 3 gives a height of 88, so "9:16" gives a width
        // of 88/16*9 = 49.5, centered horizontally.
        if ("9:16".equals(getText().toString())) {
            // 以y轴为基准,计算x
            x1 = (getWidth() - height / 16f * 9f) / 2f;
            x2 = (getWidth() + height / 16f * 9f) / 2f;
        } else if ("2:3".equals(getText().toString().trim())) {
            // 以y轴为基准,计算x
            x1 = (getWidth() - height / 3f * 2f) / 2f;
            x2 = (getWidth() + height / 3f * 2f) / 2f;
        } else if ("3:4".equals(getText().toString().trim())) {
            // 以y轴为基准,计算x
            x1 = (getWidth() - height / 4f * 3f) / 2f;
            x2 = (getWidth() + height / 4f * 3f) / 2f;
        } else if ("1:1".equals(getText().toString().trim())) {
            // 以y轴为基准,计算x
            x1 = (getWidth() - height / 1f * 1f) / 2f;
            x2 = (getWidth() + height / 1f * 1f) / 2f;
        } else if ("4:3".equals(getText().toString().trim())) {
            // 以x轴为基准,计算y
            y1 = (getHeight() - width / 4f * 3f) / 2f;
            y2 = (getHeight() + width / 4f * 3f) / 2f;
        } else if ("3:2".equals(getText().toString().trim())) {
            // 以x轴为基准,计算y
            y1 = (getHeight() - width / 3f * 2f) / 2f;
            y2 = (getHeight() + width / 3f * 2f) / 2f;
        } else if ("16:9".equals(getText().toString().trim())) {
            // 以x轴为基准,计算y
            y1 = (getHeight() - width / 16f * 9f) / 2f;
            y2 = (getHeight() + width / 16f * 9f) / 2f;
        }

        // Text that matches none of the ratios keeps the centered square.
        final RectF rect = new RectF(x1, y1, x2, y2);
        // 画圆角矩形
        canvas.drawRoundRect(rect, 6f, 6f, strokePaint);

        // 是否展示文字
        if (showText) {
            // 比例文字拆分
            final String[] split = getText().toString().split(":");

            textPaint.setTextSize(getTextSize());
            textPaint.setColor(getCurrentTextColor());

            // The first number sits at the top left, one text size below the top edge. The second
            // is shifted left from the right edge by 2.5 times its measured width and sits just
            // above the bottom edge.
            canvas.drawText(split[0], rect.left + 6f, rect.top + getTextSize(), textPaint);

            final float measureText = textPaint.measureText(split[1]);

            canvas.drawText(split[1], rect.right - measureText * 2.5f, rect.bottom - 6f, textPaint);
        }
    }

    /**
     * The body is empty, so requests for single-line text have no effect.
     */
    @Override
    public final void setSingleLine() {
        // 忽略单行设置
    }
}
