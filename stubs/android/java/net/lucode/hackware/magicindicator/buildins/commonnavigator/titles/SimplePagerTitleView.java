// Stands in for MagicIndicator's SimplePagerTitleView (hackware1993/MagicIndicator, on JitPack only): a one-line
// tab title in its normal or selected colour.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

@SuppressLint("AppCompatCustomView")
public class SimplePagerTitleView extends android.widget.TextView {
    protected int selectedColor;
    protected int normalColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    /**
     * Unlike MagicIndicator's setter, which only stores the colour until the next onDeselected,
     * this one also applies it to the text at once.
     */
    public void setNormalColor(int color) {
        normalColor = color;
        setTextColor(color);
    }

    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }
}
