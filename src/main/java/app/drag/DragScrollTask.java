package app.drag;

import com.lxj.xpopup.enums.LayoutStatus;
import com.lxj.xpopup.widget.SmartDragLayout;

public final class DragScrollTask implements Runnable {
    public final SmartDragLayout layout;

    public DragScrollTask(SmartDragLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        SmartDragLayout current = this.layout;
        // Distance from the current scroll offset to the layout's m value.
        int scrollY = current.m - current.getScrollY();
        SmartDragLayout target = this.layout;
        // When both g and j are set, only a third of the distance is passed. For example, 300
        // becomes 100.
        SmartDragLayout.a(target, (target.g && target.j) ? scrollY / 3 : scrollY, true);
        // The status is set after the scroll call.
        this.layout.k = LayoutStatus.Opening;
    }
}
