/*
 * Runnable that reacts to a tap on the creations item at position, reading all its state through
 * the owning WebBridge's fragment. Queued items launch PaintingActivity; other items show the
 * overlay, set the nav bar tabs by tabIndex, build a start rectangle from layoutData scaled to the
 * list's width, and jump the pager to that item. position must be a valid index into
 * fragment.items, and layoutData must hold at least six colon-separated numbers or parsing throws.
 */
package app.callback;

import android.content.Intent;
import android.graphics.RectF;
import android.view.View;

import com.cn.talrolor.aipaint.activity.PaintingActivity;
import com.cn.talrolor.aipaint.fragment.CreationsFragment;

public final class CreationItemOpenTask implements Runnable {
    public final int position;
    public final String layoutData;
    public final CreationsFragment.WebBridge owner;

    public CreationItemOpenTask(CreationsFragment.WebBridge webBridge, int position, String layoutData) {
        this.owner = webBridge;
        this.position = position;
        this.layoutData = layoutData;
    }

    @Override
    public void run() {
        // Queued items open PaintingActivity with their task id. Finished items animate into the
        // pager instead.
        if (this.owner.fragment.items.get(this.position).queue) {
            Intent intent = new Intent();
            intent.setClass(this.owner.fragment.getContext(), PaintingActivity.class);
            // getId() goes through String.valueOf, so this extra has the same String type as the
            // "taskid" extra that PaintingTaskCallback sends.
            intent.putExtra("taskid", String.valueOf(this.owner.fragment.items.get(this.position).getId()));
            this.owner.fragment.startActivity(intent);
        } else {
            this.owner.fragment.overlay.setAlpha(1.0f);
            this.owner.fragment.overlay.setVisibility(View.VISIBLE);
            // Tab indices 0 and 2 set the same pair of resources; any other index leaves the nav
            // bar tabs unchanged.
            switch (this.owner.fragment.tabIndex) {
                case 0:
                    this.owner.fragment.navBar.setTabs(2130903044, 2130903046);
                    break;
                case 1:
                    this.owner.fragment.navBar.setTabs(2130903048, 2130903050);
                    break;
                case 2:
                    this.owner.fragment.navBar.setTabs(2130903044, 2130903046);
                    break;
            }
            CreationsFragment.PagerAdapter adapter = this.owner.fragment.pagerAdapter;
            // layoutData is "left:top:right:bottom:width:height" in page coordinates
            String[] split = layoutData.split(":");
            float left = Float.parseFloat(split[0]);
            float top = Float.parseFloat(split[1]);
            float right = Float.parseFloat(split[2]);
            float bottom = Float.parseFloat(split[3]);
            float width = Float.parseFloat(split[4]);
            float height = Float.parseFloat(split[5]);
            // scale maps page units to view pixels; for example, a 1080-pixel-wide list and a page
            // width of 360 give a scale of 3.
            float scale = ((float) this.owner.fragment.creationsList.getWidth()) / width;
            float listHeight = height * scale;
            // listHeight minus startHeight equals the title height, so the rectangle's top is
            // top*scale minus the list's top plus the title height; for example, top 100, scale 3,
            // list top 200 and title 150 give 300 - 200 + 150 = 250.
            float startHeight = listHeight - ((float) this.owner.fragment.title.getHeight());
            adapter.startRect = new RectF(left * scale, top * scale - ((float) this.owner.fragment.creationsList.getTop()) + listHeight - startHeight, right * scale, bottom * scale);
            // This runs after startRect is assigned, so any rebind it triggers sees the new
            // rectangle.
            this.owner.fragment.pagerAdapter.notifyDataSetChanged();
            // Passing false jumps straight to the page without a smooth scroll.
            this.owner.fragment.viewPager.setCurrentItem(this.position, false);
            this.owner.fragment.viewPager.getChildAt(this.position);
        }
    }
}
