/*
 * Background and delivery work for image requests, selected by type. Types 0 and 1 run off the
 * main thread with an ImageManager target and post their results to manager.handler. Type 0 posts
 * them as a PageLoadTask of type 1, and type 1 as a BackgroundTask of type 2. Types 2, 3 and the
 * default run on the handler and turn a ResponseBean into one onSuccess or onFailure call.
 */
package app.image;

import android.util.Log;

import com.cn.talrolor.aipaint.bean.databean.CreationPageInfo;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.bean.databean.ProgressData;
import com.cn.talrolor.aipaint.net.httprequest.ResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.action.BackgroundTask;
import app.creations.AiCreation;
import app.prefs.AppPreferences;
import app.log.AppLog;
import app.net.GetRequest;

/**
 * One Runnable for several jobs, chosen by type. 0 polls generation progress and 1 pages local
 * creations from the database. 2, 3 and any other value deliver a ResponseBean to the callback
 * with a list, a string, or a list plus info.
 */
public final class RequestDispatchTask implements Runnable {

    /**
     * Holds an ImageManager for types 0 and 1 or a ResponseBean for delivery. run casts it
     * according to type, so a mismatched pair throws ClassCastException.
     */
    public final Object target;
    /**
     * Holds the task id String for type 0, the CreationPageInfo for type 1, or the list or string
     * result for delivery.
     */
    public final Object payload;
    public final ResponseCallback callback;
    public final int type;

    /**
     * Work constructor, used with type 0 or 1.
     */
    public RequestDispatchTask(ImageManager manager, Object payload, ResponseCallback callback, int type) {
        this.target = manager;
        this.payload = payload;
        this.callback = callback;
        this.type = type;
    }

    /**
     * Delivery constructor: target holds the ResponseBean and payload holds the result, for
     * type 2 and above.
     */
    public RequestDispatchTask(ResponseBean result, ResponseCallback callback, Object payload, int type) {
        this.target = result;
        this.callback = callback;
        this.payload = payload;
        this.type = type;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                ImageManager manager = (ImageManager) target;
                String taskId = (String) payload;
                ResponseBean response = new ResponseBean<>();
                // Sends one GET request per run; this thread blocks until executeGet returns the
                // body.
                String progressUrl = "https://api.service.example/sdapi/v1/progress?taskid=" + taskId;
                String[] infos = null;
                try {
                    GetRequest request = new GetRequest();
                    request.url = progressUrl;
                    String body = request.executeGet();
                    JSONObject json = new JSONObject(body);
                    // The nested response is parsed only for status 1. For any other status
                    // resultObj stays unset, so the ProgressData read below is null.
                    int status = json.getInt("status");
                    response.setInfo(json.getString("info"));
                    response.setStatus(status);
                    if (status == 1) {
                        JSONObject data = json.getJSONObject("response");
                        JSONArray imagesArray = data.getJSONArray("images");
                        String[] images;
                        // An empty images array becomes null rather than a zero-length array, and
                        // the id array below is handled the same way.
                        if (imagesArray.length() > 0) {
                            images = new String[imagesArray.length()];
                            for (int i = 0; i < imagesArray.length(); i++) {
                                images[i] = imagesArray.getString(i);
                            }
                        } else {
                            images = null;
                        }
                        JSONArray idArray = data.getJSONArray("id");
                        int[] ids;
                        if (idArray.length() > 0) {
                            ids = new int[idArray.length()];
                            for (int i = 0; i < idArray.length(); i++) {
                                ids[i] = idArray.getInt(i);
                            }
                        } else {
                            ids = null;
                        }
                        JSONArray infoArray = data.getJSONArray("info");
                        // infos keeps its initial null when the info array is empty.
                        if (infoArray.length() > 0) {
                            infos = new String[infoArray.length()];
                            for (int i = 0; i < infoArray.length(); i++) {
                                infos[i] = infoArray.getString(i);
                            }
                        }
                        // Builds the ProgressData from the inner status and progress string, not
                        // the outer status set above.
                        response.setResultObj(new ProgressData.Builder().id(ids).info(infos)
                                .status(data.getInt("status")).progress(data.getString("progress"))
                                .images(images).build());
                    }
                } catch (Exception e) {
                    // Any exception, from the network to a missing JSON key, ends as status -1
                    // with a generic info string, even if status 1 was already set.
                    AppLog.log(Log.WARN, "requestUrl", "progress————接口网络请求失败");
                    e.printStackTrace();
                    response.setInfo("系统错误");
                    response.setStatus(-1);
                }
                // This is null unless parsing finished with status 1, and casting null succeeds.
                ProgressData resultObj = (ProgressData) response.getResultObj();
                // The result is handed to manager.handler, so the callback does not run on this
                // worker thread.
                manager.handler.post(new PageLoadTask(response, callback, resultObj, 1));
                break;
            }
            case 1: {
                ImageManager manager = (ImageManager) target;
                CreationPageInfo pageInfo = (CreationPageInfo) payload;
                ArrayList list = new ArrayList<>();
                // The number of items already in localList is passed as the argument, so the page
                // requested depends on how much has been loaded.
                List creations = AppPreferences.getInstance().database.creationDao()
                        .getCreationsPage(pageInfo.localList.size());
                // A null page from the DAO yields an empty list rather than an error.
                if (creations != null) {
                    for (AiCreation creation : (List<AiCreation>) creations) {
                        list.add(new CreationsItem(creation));
                    }
                }
                // localSize is updated with the total row count on this thread before the list is
                // posted.
                pageInfo.localSize = AppPreferences.getInstance().database.creationDao().count();
                manager.handler.post(new BackgroundTask(callback, list, 2));
                break;
            }
            case 2: {
                ResponseBean response = (ResponseBean) target;
                ArrayList list = (ArrayList) payload;
                // Only status 1 counts as success, and the list is passed with null extra data.
                if (response.getStatus() == 1) {
                    callback.onSuccess(list, null);
                } else {
                    callback.onFailure(response.getStatus(), response.getInfo());
                }
                break;
            }
            case 3: {
                ResponseBean response = (ResponseBean) target;
                String data = (String) payload;
                // Same rule as above, but the result is a String.
                if (response.getStatus() == 1) {
                    callback.onSuccess(data, null);
                } else {
                    callback.onFailure(response.getStatus(), response.getInfo());
                }
                break;
            }
            default: {
                ResponseBean response = (ResponseBean) target;
                List list = (List) payload;
                // Unlike types 2 and 3, the server info string is passed on as extraData on
                // success.
                if (response.getStatus() == 1) {
                    callback.onSuccess(list, response.getInfo());
                } else {
                    callback.onFailure(response.getStatus(), response.getInfo());
                }
                break;
            }
        }
    }
}
