/*
 * Worker-thread job that fetches one page of a user's images with a GET request and fills a
 * ResponseBean with parsed ImageItem entries. It posts a RequestDispatchTask with the bean, the
 * callback, its list and 4 to the manager's main-thread handler. Its flow matches TopicImagesTask
 * except for the endpoint, the uid parameter and the posted runnable.
 */
package app.image;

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

public final class UserImagesTask implements Runnable {
    public final ImageManager manager;
    public final int type;
    public final int userId;
    public final int offset;
    public final ResponseCallback callback;

    public UserImagesTask(ImageManager manager, int type, int userId, int offset, ResponseCallback callback) {
        this.manager = manager;
        this.type = type;
        this.userId = userId;
        this.offset = offset;
        this.callback = callback;
    }

    @Override
    public final void run() {
        RequestManage.getInstance();
        ArrayList<ImageItem> list = new ArrayList<>();
        ResponseBean<List<ImageItem>> responseBean = new ResponseBean<>();
        // The user id goes in as a decimal number and needs no encoding; with a fixed size of 20,
        // offset 40 asks for the third page.
        String api = "common_load_user_image?size=20&offset=" + offset + "&type=" + type + "&uid=" + userId;
        try {
            GetRequest request = new GetRequest();
            request.setPath(api);
            String response = request.executeGet();
            // With a null reply nothing is set on the bean, and it is still posted.
            if (response != null) {
                JSONObject jsonObject = new JSONObject(response);
                int status = jsonObject.getInt("status");
                responseBean.setInfo(jsonObject.getString("info"));
                responseBean.setStatus(status);
                if (status == 1) {
                    JSONObject data = jsonObject.getJSONObject("response");
                    JSONArray images = data.getJSONArray("images");
                    // Entries keep the order of the server's array.
                    for (int i = 0; i < images.length(); i++) {
                        list.add(new ImageItem(images.getJSONObject(i)));
                    }
                    // on success the info field carries the page size
                    responseBean.setInfo(data.getString("size"));
                }
                responseBean.setResultObj(list);
            }
        } catch (Exception e) {
            AppLog.log(Log.WARN, "requestUrl", "common_load_user_image————接口网络请求失败");
            e.printStackTrace();
            responseBean.setInfo("系统错误");
            responseBean.setStatus(-1);
        }
        List<ImageItem> result = responseBean.getResultObj();
        manager.handler.post(new RequestDispatchTask(responseBean, callback, result, 4));
    }
}
