/*
 * Runnable that refreshes either a PaintingFragment or a PlazaFragment, chosen by kind. Kind 0
 * selects the first checkpoint, shows its model info and refreshes the checkpoint list. Any other
 * kind reloads the plaza list: it calls loadPage(false) when no page exists yet; otherwise it
 * clears the images and runs PlazaLoadMoreTask on the shared executor with a PlazaRefreshCallback.
 */
package app.callback;

import executor.ExecutorHolder;
import app.image.ImageManager;
import app.image.PlazaLoadMoreTask;

import com.cn.talrolor.aipaint.bean.databean.PlazaPageInfo;
import com.cn.talrolor.aipaint.fragment.BaseFragment;
import com.cn.talrolor.aipaint.fragment.PaintingFragment;
import com.cn.talrolor.aipaint.fragment.PlazaFragment;

public final class FragmentRefreshTask implements Runnable {
    public final int kind;
    public final BaseFragment fragment;

    public FragmentRefreshTask(BaseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                PaintingFragment paintingFragment = (PaintingFragment) this.fragment;
                // This requires a non-empty checkpointList, since get(0) throws on an empty list.
                paintingFragment.checkpointAdapter.selectedPosition = 0;
                paintingFragment.showModelInfo(paintingFragment.pageInfo.checkpointList.get(0));
                paintingFragment.refreshCheckpointList(0);
                return;
            default:
                PlazaFragment plazaFragment = (PlazaFragment) this.fragment;
                PlazaPageInfo pageData = plazaFragment.pageInfo;
                if (pageData == null) {
                    plazaFragment.loadPage(false);
                    return;
                } else {
                    // Clearing first means the size read below is always 0.
                    pageData.imagesList.clear();
                }
                ImageManager imageManager = ImageManager.getInstance();
                int tabIndex = plazaFragment.tabIndex;
                int size = plazaFragment.pageInfo.imagesList.size();
                PlazaRefreshCallback plazaRefreshCallback = new PlazaRefreshCallback(plazaFragment);
                // The task runs on the executor's thread, and its outcome comes back through
                // PlazaRefreshCallback.
                ExecutorHolder.getInstance().executor.execute(new PlazaLoadMoreTask(imageManager, tabIndex, size, plazaRefreshCallback));
                return;
        }
    }
}
