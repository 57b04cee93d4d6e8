package app.scroll;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import app.nested.NestedScrollTarget;
import app.overscroll.OverscrollHelper;
import app.scrollutil.ScrollUtils;

/**
 * Moves content, header and footer by translation, and turns animator values into incremental
 * scrolls of scrollView.
 */
public final class NestedScrollCoordinator implements NestedScrollTarget, ValueAnimator.AnimatorUpdateListener {
    // 滚动视图（例如 ScrollView、RecyclerView）
    public View scrollView;
    // 内容视图（scrollView 内的子视图）
    public View contentView;
    // 顶部插入视图（例如头部）
    public View headerView;
    // 底部插入视图（例如底部栏）
    public View footerView;
    // 上一次的滚动偏移量
    public int scrollOffset;
    // 底部边缘滚动控制
    public boolean bottomEnabled;
    // 顶部视图滚动控制
    public boolean topEnabled;
    // 用于判断能否过度滚动的视图
    public View edgeView;

    // 过度滚动辅助类
    public OverscrollHelper overscrollHelper;

    /**
     * 构造函数
     */
    public NestedScrollCoordinator(@NonNull View scrollView) {
        this.scrollOffset = 0;
        this.bottomEnabled = true;
        this.topEnabled = true;
        this.overscrollHelper = new OverscrollHelper();
        this.scrollView = scrollView;
        // Content and edge views default to the scroll view itself. Header and footer stay null
        // until assigned.
        this.contentView = scrollView;
        this.edgeView = scrollView;
    }

    /**
     * 查找 parent 下指定 point 的实际子 View
     */
    public final View findChildAtPoint(View parent, PointF point, View fallback) {
        if (parent instanceof ViewGroup) {
            final ViewGroup vp = (ViewGroup) parent;
            PointF pointF2 = null;
            int i2 = vp.getChildCount();

            // Children are walked from last to first, so the topmost drawn child wins the hit
            // test.
            while (i2 > 0) {
                i2--;
                View childAt = vp.getChildAt(i2);

                if (pointF2 == null) {
                    pointF2 = new PointF();
                }
                if (ScrollUtils.hitTest(vp, childAt, point.x, point.y, pointF2)) {
                    // 命中并递归查找
                    if ((childAt instanceof ViewPager) || !ScrollUtils.isIgnored(childAt)) {
                        // point is shifted into the child's coordinates for the recursion and
                        // shifted back afterwards, so the caller's point is unchanged. A ViewPager
                        // is always descended into, even if ignored.
                        point.offset(pointF2.x, pointF2.y);
                        childAt = findChildAtPoint(childAt, point, fallback);
                        point.offset(-pointF2.x, -pointF2.y);
                    }
                    return childAt;
                }
            }
        }
        // This is reached for a non-ViewGroup parent or when no child is hit. So a hit on a leaf
        // child also resolves to fallback.
        return fallback;
    }

    /**
     * 更新所有视图的 translation
     */
    public final void updateTranslations(int scrollOffset, int translateTop, int translateBottom) {
        // A positive offset moves the translateTop view and a negative one the translateBottom
        // view; -1 means none. If either moves, contentView stays at 0.
        boolean inScroll = false;

        // 顶部特殊控件处理
        if (translateTop != -1) {
            final View findViewById = contentView.findViewById(translateTop);
            if (null != findViewById) {
                if (scrollOffset > 0) {
                    // 在滚动区间内，直接将该控件位移
                    findViewById.setTranslationY(scrollOffset);
                    inScroll = true;
                } else if (findViewById.getTranslationY() > 0f) {
                    // 超出滚动范围则恢复
                    findViewById.setTranslationY(0f);
                }
            }
        }

        // 底部特殊控件处理
        if (translateBottom != -1) {
            final View findViewById = contentView.findViewById(translateBottom);
            if (null != findViewById) {
                if (scrollOffset < 0) {
                    // 在滚动区间内，直接将该控件位移
                    findViewById.setTranslationY(scrollOffset);
                    inScroll = true;
                } else if (findViewById.getTranslationY() < 0) {
                    // 超出滚动范围则恢复
                    findViewById.setTranslationY(0f);
                }
            }
        }

        // 如果没有特殊控件位移，就整体位移 contentView
        if (!inScroll) {
            contentView.setTranslationY((float) scrollOffset);
        } else {
            contentView.setTranslationY(0f);
        }
        if (null != headerView) {
            // The header follows only positive offsets and the footer only negative ones. An
            // offset of 40 gives header 40 and footer 0; -40 gives 0 and -40.
            headerView.setTranslationY(Math.max(0, scrollOffset));
        }
        if (null != footerView) {
            footerView.setTranslationY(Math.min(0, scrollOffset));
        }
    }

    /**
     * 初始化滚动
     *
     * @param dy 当前是上滑还是下滑
     * @return 动画监听器（自身）或 null
     */
    public final ValueAnimator.AnimatorUpdateListener beginScroll(int dy) {
        // 判断是否可以滚动
        if (scrollView != null && dy != 0 && ((dy < 0 && scrollView.canScrollVertically(1)) || (dy > 0 && scrollView.canScrollVertically(-1)))) {
            // dy<0 needs room to scroll down and dy>0 room to scroll up. dy becomes the baseline,
            // so the first update scrolls by value minus dy. Returns null when scrolling is not
            // possible.
            scrollOffset = dy;
            return this;
        }
        return null;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        // 获取动画当前值，即目标滚动距离
        final int animatedValue = (Integer) animation.getAnimatedValue();

        // Each frame scrolls by the change since the previous value, times scaleY. A previous
        // value of 10 and a current 25 at scale 1 scroll 15. The int cast drops fractions. Errors
        // are printed and the baseline still advances.
        try {
            // 获取上一次滚动值，与当前值之间的差值
            final float scrollY = (animatedValue - scrollOffset) * scrollView.getScaleY();

            // 这个 ScrollView 是 AbsListView 类型的（如 ListView/GridView），调用专用的 scrollListBy 实现更顺滑的自定义滚动
            if (scrollView instanceof AbsListView) {
                ((AbsListView) scrollView).scrollListBy((int) scrollY);
            } else {
                scrollView.scrollBy(0, (int) scrollY);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // 更新滚动记录
        scrollOffset = animatedValue;
    }

    /**
     * Both edge checks need the enable flag and the helper's verdict on edgeView.
     */
    public final boolean canOverscrollTop() {
        return (topEnabled && overscrollHelper.canOverscrollTop(edgeView));
    }

    public final boolean canOverscrollBottom() {
        return (bottomEnabled && overscrollHelper.canOverscrollBottom(edgeView));
    }
}
