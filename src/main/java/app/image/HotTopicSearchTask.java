/*
 * Fetches hot topics for a search query on a worker thread and hands the result to CallbackTask
 * type 3 through the ImageManager handler. The JSON reply becomes a list of strings that join each
 * topic's title and view count, while defaultTopic travels in extData. A network or parse failure
 * becomes status -1 with a fixed message.
 */
package app.image;

import android.net.Uri;
import android.util.Log;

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
 * 热门主题搜索任务类
 * <p>
 * 用于执行热门主题搜索的操作
 * 请求热门主题并解析结果
 * 将请求结果通过Handler分发到主线程
 */
public final class HotTopicSearchTask implements Runnable {

    /**
     * ImageManager实例引用
     */
    public final ImageManager host;
    /**
     * 搜索关键词
     */
    public final String query;
    /**
     * 搜索结果数量限制
     */
    public final int limit;
    /**
     * 回调接口
     */
    public final ResponseCallback callback;

    /**
     * 构造方法
     *
     * @param host  ImageManager实例
     * @param query 搜索关键词
     * @param callback   回调接口
     */
    public HotTopicSearchTask(ImageManager host, String query, ResponseCallback callback) {
        this.host = host;
        this.query = query;
        // The page size is always 20, and this constructor offers no way to change it.
        this.limit = 20;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Objects.requireNonNull(host);
        Objects.requireNonNull(RequestManage.getInstance());
        ResponseBean responseBean = new ResponseBean<>();
        // Uri.encode escapes the query, so "a b" with the fixed limit gives
        // share_page_search_hot_topic?q=a%20b&size=20.
        String url = "share_page_search_hot_topic?q=" + Uri.encode(query) + "&size=" + limit;
        try {
            GetRequest request = new GetRequest();
            request.setPath(url);
            String response = request.executeGet();
            // A null body leaves status, info and result untouched by this code, and the bean is
            // still posted.
            if (response != null) {
                JSONObject object = new JSONObject(response);
                int status = object.getInt("status");
                responseBean.setInfo(object.getString("info"));
                responseBean.setStatus(status);
                if (status == 1) {
                    JSONObject jsonObject = object.getJSONObject("response");
                    JSONArray jsonArray = jsonObject.getJSONArray("topic");
                    ArrayList list = new ArrayList<>();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // A topic with title "cat" and view "12" becomes the entry cat@#@12,
                            // so a reader of the list must split on the same separator.
                            JSONObject topic = jsonArray.getJSONObject(i);
                            // 标题与浏览量以"@#@"拼接
                            list.add(topic.getString("title") + "@#@" + topic.getString("view"));
                        }
                    }
                    String defaultTopic = jsonObject.getString("defaultTopic");
                    responseBean.setResultObj(list);
                    responseBean.setExtData(defaultTopic);
                }
            }
        } catch (Exception e) {
            // Any exception overwrites status with -1, including a missing JSON key after status
            // was already set to 1, so the callback then reports failure.
            AppLog.log(Log.WARN, "requestUrl",
                    "share_page_search_hot_topic\u2014\u2014\u2014\u2014\u63a5\u53e3\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
            e.printStackTrace();
            responseBean.setInfo("\u7cfb\u7edf\u9519\u8bef");
            responseBean.setStatus(-1);
        }
        List result = (List) responseBean.getResultObj();
        // 回到主线程
        host.handler.post(new CallbackTask(responseBean, callback, result, 3));
    }
}
