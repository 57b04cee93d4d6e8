/*
 * Loads the first page of plaza data for one plaza type on a worker thread and delivers it through
 * the ImageManager handler as CallbackTask type 4, which falls to that class's default branch. The
 * reply fills a PlazaPageInfo with joined focus strings, the types text, image items and the total
 * image count.
 */
package app.image;

import android.text.TextUtils;
import android.util.Log;

import com.cn.talrolor.aipaint.bean.databean.ImageItem;
import com.cn.talrolor.aipaint.bean.databean.PlazaPageInfo;
import com.cn.talrolor.aipaint.manager.RequestManage;
import com.cn.talrolor.aipaint.net.httprequest.ResponseBean;

import app.net.GetRequest;
import app.log.AppLog;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广场数据请求任务类
 * <p>
 * 用于执行广场页面数据请求的操作
 * 请求并解析广场页面数据
 * 将请求结果通过Handler分发到主线程
 */
public final class PlazaInfoTask implements Runnable {

    /**
     * ImageManager实例引用
     */
    public final ImageManager host;
    /**
     * 广场类型
     */
    public final int type;
    /**
     * 回调接口
     */
    public final ResponseCallback callback;

    /**
     * 构造方法
     *
     * @param host   ImageManager实例
     * @param type  广场类型
     * @param callback   回调接口
     */
    public PlazaInfoTask(ImageManager host, int type, ResponseCallback callback) {
        // The plaza type is sent as the type query parameter.
        this.host = host;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Only a null RequestManage instance is checked here; the request itself goes through
        // GetRequest.
        RequestManage manage = RequestManage.getInstance();
        Objects.requireNonNull(manage);
        PlazaPageInfo info = new PlazaPageInfo();
        ResponseBean responseBean = new ResponseBean<>();
        String url = "plaza_page_info?type=" + type;
        try {
            GetRequest request = new GetRequest();
            request.setPath(url);
            String response = request.executeGet();
            // With a non-null body, the PlazaPageInfo is stored as the result even when status is
            // not 1, though CallbackTask then reports only status and info.
            if (response != null) {
                JSONObject object = new JSONObject(response);
                int status = object.getInt("status");
                responseBean.setInfo(object.getString("info"));
                responseBean.setStatus(status);
                if (status == 1) {
                    JSONObject jsonObject = object.getJSONObject("response");
                    JSONArray focusArray = jsonObject.getJSONArray("focus");
                    for (int i = 0; i < focusArray.length(); i++) {
                        // Each focus entry is joined as pic|data|title; pic a.png, data 7 and
                        // title Hi give a.png|7|Hi.
                        JSONObject focus = focusArray.getJSONObject(i);
                        info.focusList.add(focus.getString("pic") + "|" + focus.getString("data") + "|"
                                + focus.getString("title"));
                    }
                    // An empty types string keeps whatever typeList the new PlazaPageInfo already
                    // holds.
                    String types = jsonObject.getString("types");
                    if (!TextUtils.isEmpty(types)) {
                        info.typeList = types;
                    }
                    JSONArray imagesArray = jsonObject.getJSONArray("images");
                    for (int i = 0; i < imagesArray.length(); i++) {
                        info.imagesList.add(new ImageItem(imagesArray.getJSONObject(i)));
                    }
                    info.imagesSize = jsonObject.getInt("size");
                }
                responseBean.setResultObj(info);
            }
        } catch (Exception e) {
            // A failure midway leaves the result unset by this code, because setResultObj is
            // reached only after parsing, and it forces status to -1.
            AppLog.log(Log.WARN, "requestUrl",
                    "plaza_page_info\u2014\u2014\u2014\u2014\u63a5\u53e3\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
            e.printStackTrace();
            responseBean.setInfo("\u7cfb\u7edf\u9519\u8bef");
            responseBean.setStatus(-1);
        }
        PlazaPageInfo result = (PlazaPageInfo) responseBean.getResultObj();
        // 回到主线程
        host.handler.post(new CallbackTask(responseBean, callback, result, 4));
    }
}
