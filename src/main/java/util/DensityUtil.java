/*
 * Static helpers that read sizes and layout direction from a Context's resources and build
 * drawables in code: a rectangle with its own radius per corner, a bitmap with a thin coloured
 * line along its bottom, and a state list that swaps between two drawables on focus. The bitmap
 * builder sizes its line with dpToPx; the other methods stand alone.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen sizes and the drawables of the popups.
 */
public final class DensityUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast truncates: at density 2.75, 2
     * dp gives 5.5 + 0.5 = 6 px. This rounding holds for dp of zero or more, since the cast
     * truncates toward zero.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

    /**
     * A filled shape with its own radius at each corner: top left, top right, bottom right,
     * bottom left.
     */
    public static GradientDrawable createDrawable(int color, float tl, float tr, float br, float bl) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // GradientDrawable wants eight values, an x and a y radius per corner, clockwise from top
        // left, so each corner's one radius is given twice to keep the corner circular.
        drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        return drawable;
    }

    /**
     * An input field's background: a line of the colour along the bottom.
     */
    public static BitmapDrawable createBitmapDrawable(Context context, int width, int color) {
        // The bitmap is 2 dp tall but only its lower 1 dp is painted; the rest stays transparent
        // because a new ARGB_8888 bitmap starts with all pixels transparent. At density 2 that is
        // a 4 px bitmap with rows 2 to 4 filled.
        int height = dpToPx(context, 2);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawRect(0, height - dpToPx(context, 1), width, height, paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static StateListDrawable createStateDrawable(Drawable normal, Drawable focused) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable takes the first state set that matches, and the empty set matches
        // every state, so the focused entry has to be added first or it would never be drawn.
        drawable.addState(new int[]{android.R.attr.state_focused}, focused);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
