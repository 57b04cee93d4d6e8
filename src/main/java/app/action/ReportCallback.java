package app.action;

import com.cn.talrolor.aipaint.bean.databean.ImageItem;
import app.image.ImageManager;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.HashMap;

/**
 * Sends a report for the item. str is the reason text selected in the list.
 */
public final class ReportCallback implements OnSelectListener {
    public final ImageItem item;

    @Override
    public final void onSelect(int n, String str) {
        ImageItem reportedItem = this.item;
        HashMap<String, String> param = new HashMap<>();
        param.put("id", String.valueOf(reportedItem.id));
        param.put("info", str);
        // Both parameters are sent as strings.
        ImageManager.getInstance().requestApi("plaza_report_illegal_info", param, new ReportResultCallback());
    }

    public ReportCallback(ImageItem item) {
        this.item = item;
    }
}
