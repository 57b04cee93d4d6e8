/*
 * One page of the image viewer: a layout whose public child views (title, avatar, counts, action
 * icons, an inner ViewPager2 of sub-images) are filled in by outside code. Clicks on the action
 * views are routed in onClick to the shared ImageViewerListener, tagged with itemPosition and
 * subPosition. A self-rescheduling runnable can advance the inner pager every three seconds until
 * it reaches the last sub-image. Detaching the view cancels that runnable. formatCount turns large
 * counts into 万 units for display.
 */
package com.cn.talrolor.aipaint.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.talrolor.aipaint.adapter.ImageViewerAdapter;
import com.cn.talrolor.aipaint.adapter.ImageViewerSubAdapter;
import com.cn.talrolor.aipaint.bean.databean.ImageItem;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerItem extends RelativeLayout implements View.OnClickListener {

    public ImageItem item;
    /**
     * Index of this page in the outer list and of the shown sub-image, forwarded with every click
     * so the listener can find the item.
     */
    public int itemPosition;
    public int subPosition;

    public ImageViewerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView titleView;


    public RoundImageView avatarView;
    public TextView nicknameView;

    public TextView followCountView;

    public TextView viewCountView;
    public TextView commentCountView;
    public TextView upCount;
    public TextView favoriteCount;
    public LinearLayout actionBar;
    public ImageView upIcon;
    public ImageView favoriteIcon;
    public ImageView shareIcon;
    public ImageView moreIcon;
    public LinearLayout statsLayout;
    public MagicLineIndicator indicator;
    public LinearLayout tagsLayout;
    public LinearLayout sameStyleLayout;
    public TextView sameStyleText;
    public TextView followView;
    public TextView followedView;
    public boolean readOnly;


    public ViewPager2 viewPager;

    /**
     * Sub-images for the inner pager. The auto-scroll runnable reads its size to know where the
     * last page is.
     */
    public List<ImageItem> subItems=new ArrayList<>();
    public ImageViewerAdapter.ImageViewerListener itemClickListener;

    public ImageViewerSubAdapter subAdapter=new ImageViewerSubAdapter();

    /**
     * 格式化数字显示
     * 将不小于9999的数字转换为"X.X万"格式
     * @param count 要格式化的数字
     * @return 格式化后的字符串
     */
    @SuppressLint("DefaultLocale")
    public final String formatCount(int count) {
        // Counts up to 9998 are shown as-is. From 9999 up, the count is divided by 10000 with one
        // decimal in the default locale, so 9999 shows "1.0万" and 12345 shows "1.2万".
        if (count < 9999) {
            return String.valueOf(count);
        } else {
            float wanCount = count / 10000f;
            return String.format("%.1f万", wanCount);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public final void onClick(View v) {
        // Each view id forwards to one listener method. Favorite and up pass only itemPosition;
        // the rest also pass subPosition. Clicks are ignored while no listener is set.
        switch (v.getId()) {
            case 2131296537:
                if (itemClickListener != null) {
                    itemClickListener.onFavoriteClick(itemPosition);
                }
                break;
            case 2131296533:
                if (itemClickListener != null) {
                    itemClickListener.onDrawSameClick(itemPosition, subPosition);
                }
                break;
            case 2131296550:
                if (itemClickListener != null) {
                    itemClickListener.onUserHomeClick(itemPosition, subPosition);
                }
                break;
            case 2131296540:
                if (itemClickListener != null) {
                    itemClickListener.onShareClick(itemPosition, subPosition);
                }
                break;
            case 2131296549:
                if (itemClickListener != null) {
                    itemClickListener.onFollowClick(itemPosition, subPosition);
                }
                break;
            case 2131296547:
                if (itemClickListener != null) {
                    itemClickListener.onUpClick(itemPosition);
                }
                break;
            case 2131296539:
                if (itemClickListener != null) {
                    itemClickListener.onMoreClick(itemPosition, subPosition);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes any queued auto-scroll step so the runnable does not keep moving a pager that is
        // no longer on screen.
        stopAutoScroll();
    }

    public boolean autoPlayEnabled=false;

    public final void stopAutoScroll() {
        removeCallbacks(autoScrollRunnable);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Moves one page forward if not on the last sub-image, and reschedules in 3 s only if the new
     * page is still before the last. With 3 sub-images it goes 0→1, reschedules, then 1→2 and
     * stops.
     */
    public Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            int current = viewPager.getCurrentItem();
            if (current < subItems.size() - 1) {
                viewPager.setCurrentItem(current+1);
                if (viewPager.getCurrentItem() < subItems.size() - 1) {
                    // Clearing queued copies before posting keeps at most one step pending, so
                    // repeated starts cannot stack up faster scrolling.
                    stopAutoScroll();
                    postDelayed(this, 3000);
                }
            }
        }
    };

    public void setOnImageItemClickListener(ImageViewerAdapter.ImageViewerListener listener) {
        itemClickListener = listener;
    }
}
