/*
 * Turns a picked report reason into a "plaza_report_illegal_info" request carrying the item id and
 * the reason text. The reply goes to ReportResultCallback, which shows it as a toast.
 */
package app.action;

import com.cn.talrolor.aipaint.bean.databean.ImageItem;
import app.image.ImageManager;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.HashMap;

/**
 * Sends a report for the item. reason is the text selected in the list.
 */
public final class ReportCallback implements OnSelectListener {
    public final ImageItem item;

    @Override
    public final void onSelect(int index, String reason) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(item.id));
        params.put("info", reason);
        ImageManager.getInstance().requestApi("plaza_report_illegal_info", params, new ReportResultCallback());
    }

    public ReportCallback(ImageItem item) {
        this.item = item;
    }
}
