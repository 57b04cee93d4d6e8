/*
 * Base for loading drawables. It owns one antialiased fill Paint with a fixed default colour and
 * sends alpha, colour filter and colour changes to it, so subclasses only draw with paint.
 * getOpacity reports translucent whatever the paint holds.
 */
package app.ui.drawable;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public abstract class LoadingDrawableBase extends Drawable {

    public Paint paint;

    public LoadingDrawableBase() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(0xFFAAAAAA);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    public final void setColor(int color) {
        paint.setColor(color);
    }
}
