// Stands in for MagicIndicator's WrapPagerIndicator (hackware1993/MagicIndicator, on JitPack only): a filled
// rounded rectangle around the selected tab, sliding with the page offset.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WrapPagerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private List<Rect> positions = new ArrayList<>();
    private float roundRadius;

    public WrapPagerIndicator(Context context) {
        super(context);
    }

    public void setFillColor(int color) {
        paint.setColor(color);
    }

    public void setRoundRadius(float radius) {
        roundRadius = radius;
    }

    public RectF getRect() {
        return rect;
    }

    public void onPositionDataProvide(List<Rect> positions) {
        this.positions = positions;
    }

    public void onPageScrolled(int position, float offset) {
        if (positions.isEmpty()) return;
        Rect current = positions.get(Math.min(position, positions.size() - 1));
        Rect next = positions.get(Math.min(position + 1, positions.size() - 1));
        rect.set(current.left + (next.left - current.left) * offset, current.top,
                current.right + (next.right - current.right) * offset, current.bottom);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without setRoundRadius the corners stay square here, whereas the library's indicator
        // then uses half the rect's height. The rect also fills the whole tab, with no padding
        // around the text.
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }
}
