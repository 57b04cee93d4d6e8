/*
 * Worker-thread job that fetches one page of images for a topic with a GET request. It parses the
 * JSON reply into a ResponseBean of ImageItem entries. It then posts a UserPageTask with the bean,
 * the callback, its list and 3 to the manager's main-thread handler. That post happens after every
 * normal outcome, including a null response and a caught exception.
 */
package app.image;

import android.net.Uri;
import android.util.Log;

import com.cn.talrolor.aipaint.bean.databean.ImageItem;
import com.cn.talrolor.aipaint.manager.RequestManage;
import com.cn.talrolor.aipaint.net.httprequest.ResponseBean;

import app.log.AppLog;
import app.net.GetRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TopicImagesTask implements Runnable {
    public final ImageManager manager;
    public final int type;
    public final String topic;
    public final int offset;
    public final ResponseCallback callback;

    public TopicImagesTask(ImageManager manager, int type, String topic, int offset, ResponseCallback callback) {
        this.manager = manager;
        this.type = type;
        this.topic = topic;
        this.offset = offset;
        this.callback = callback;
    }

    @Override
    public final void run() {
        RequestManage.getInstance();
        ArrayList<ImageItem> list = new ArrayList<>();
        ResponseBean<List<ImageItem>> responseBean = new ResponseBean<>();
        // Same fixed page of 20 as the user query; topic is URL-encoded as one query value.
        String api = "common_load_topic_image?size=20&offset=" + offset + "&type=" + type + "&topic=" + Uri.encode(topic);
        try {
            GetRequest request = new GetRequest();
            request.setPath(api);
            String response = request.executeGet();
            // A null response leaves the bean's status, info and result unset by this code, and
            // the bean is still posted.
            if (response != null) {
                JSONObject jsonObject = new JSONObject(response);
                int status = jsonObject.getInt("status");
                responseBean.setInfo(jsonObject.getString("info"));
                responseBean.setStatus(status);
                // Any status other than 1 keeps the server's info text and ends with an empty list
                // attached.
                if (status == 1) {
                    JSONObject data = jsonObject.getJSONObject("response");
                    JSONArray images = data.getJSONArray("images");
                    for (int i = 0; i < images.length(); i++) {
                        list.add(new ImageItem(images.getJSONObject(i)));
                    }
                    // on success the info field carries the page size
                    responseBean.setInfo(data.getString("size"));
                }
                responseBean.setResultObj(list);
            }
        } catch (Exception e) {
            AppLog.log(Log.WARN, "requestUrl", "common_load_topic_image————接口网络请求失败");
            e.printStackTrace();
            responseBean.setInfo("系统错误");
            responseBean.setStatus(-1);
        }
        List<ImageItem> result = responseBean.getResultObj();
        manager.handler.post(new UserPageTask(responseBean, callback, result, 3));
    }
}
