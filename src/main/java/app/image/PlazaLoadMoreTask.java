/*
 * Requests the next 20 plaza images for one plaza type, starting at a given offset, on a worker
 * thread. It posts them as PageLoadTask type 3 through the ImageManager handler. On success the
 * server's total image count replaces the info text, so PageLoadTask's default branch passes that
 * count as the second onSuccess argument.
 */
package app.image;

import android.util.Log;

import com.cn.talrolor.aipaint.bean.databean.ImageItem;
import com.cn.talrolor.aipaint.manager.RequestManage;
import com.cn.talrolor.aipaint.net.httprequest.ResponseBean;

import app.net.GetRequest;
import app.log.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广场加载更多数据任务类
 * <p>
 * 用于执行广场页面加载更多数据的操作
 * 请求并解析更多广场图片
 * 将请求结果通过Handler分发到主线程
 */
public final class PlazaLoadMoreTask implements Runnable {

    /**
     * ImageManager实例引用
     */
    public final ImageManager host;
    /**
     * 广场类型
     */
    public final int type;
    /**
     * 加载偏移量
     */
    public final int offset;
    /**
     * 回调接口
     */
    public final ResponseCallback callback;

    /**
     * 构造方法
     *
     * @param host    ImageManager实例
     * @param type  广场类型
     * @param offset   加载偏移量
     * @param callback     回调接口
     */
    public PlazaLoadMoreTask(ImageManager host, int type, int offset, ResponseCallback callback) {
        // type and offset are later sent as query parameters exactly as given, with no range
        // checks.
        this.host = host;
        this.type = type;
        this.offset = offset;
        this.callback = callback;
    }

    @Override
    public final void run() {
        RequestManage manage = RequestManage.getInstance();
        Objects.requireNonNull(manage);
        ArrayList list = new ArrayList<>();
        ResponseBean responseBean = new ResponseBean<>();
        // With offset 40 and type 2 the path is plaza_page_load_more?size=20&offset=40&type=2; the
        // caller supplies the offset, unlike history loading, which derives it from the list size.
        String url = "plaza_page_load_more?size=20&offset=" + offset + "&type=" + type;
        try {
            GetRequest request = new GetRequest();
            request.setPath(url);
            String response = request.executeGet();
            if (response != null) {
                JSONObject object = new JSONObject(response);
                int status = object.getInt("status");
                responseBean.setInfo(object.getString("info"));
                responseBean.setStatus(status);
                // When status is not 1, info keeps the server message and the list stays empty.
                if (status == 1) {
                    JSONObject jsonObject = object.getJSONObject("response");
                    JSONArray jsonArray = jsonObject.getJSONArray("images");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add(new ImageItem(jsonArray.getJSONObject(i)));
                    }
                    // 图片总数通过info字段传递
                    responseBean.setInfo(jsonObject.getString("size"));
                }
                // An exception or a null body skips this line, so the callback then receives no
                // list from this code.
                responseBean.setResultObj(list);
            }
        } catch (Exception e) {
            AppLog.log(Log.WARN, "requestUrl",
                    "plaza_page_load_more\u2014\u2014\u2014\u2014\u63a5\u53e3\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
            e.printStackTrace();
            responseBean.setInfo("\u7cfb\u7edf\u9519\u8bef");
            responseBean.setStatus(-1);
        }
        List result = (List) responseBean.getResultObj();
        // 回到主线程
        host.handler.post(new PageLoadTask(responseBean, callback, result, 3));
    }
}
