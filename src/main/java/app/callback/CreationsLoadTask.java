/*
 * Runnable whose kind chooses one of four jobs. Kind 0 puts a prompt text into PaintingFragment's
 * promptEdit. Kind 1 does a blocking GET of creations_page_info and builds a CreationPageInfo from
 * the queued, history and shared arrays plus their sizes; on status 1 it also adds the first local
 * page and the local count from the database, and it posts the outcome through
 * imageManager.handler. Kind 2 reports a failed ResponseBean to a callback, and any other kind
 * deletes a file and reports a save failure.
 */
package app.callback;

import android.util.Log;

import app.action.LoadTask;
import app.creations.AiCreation;
import app.image.ImageManager;
import app.image.ResponseCallback;
import app.log.AppLog;
import app.net.GetRequest;
import app.prefs.AppPreferences;

import com.cn.talrolor.aipaint.bean.databean.CreationPageInfo;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.manager.RequestManage;
import com.cn.talrolor.aipaint.net.httprequest.ResponseBean;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CreationsLoadTask implements Runnable {

    public final int kind;
    public final Object target;
    public final Object argument;

    public CreationsLoadTask(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (this.kind) {

            case 0:
                // Kind 0 is posted by PaintingPromptCallback onto promptEdit, so setText runs on
                // that view's thread.
                final PaintingPromptCallback paintingPromptCallback = (PaintingPromptCallback) target;
                final String promptText = (String) argument;
                paintingPromptCallback.paintingFragment.promptEdit.setText(promptText);
                break;
            case 1:
                // The GET and the database reads below block the calling thread; the outcome is
                // handed back through imageManager.handler.
                final ResponseCallback responseCallback = (ResponseCallback) argument;
                ImageManager imageManager = (ImageManager) target;

                RequestManage.getInstance();

                final CreationPageInfo pageInfo = new CreationPageInfo();

                // responseBean carries status, info and the page, and its status decides which
                // branch runs after the try.
                final ResponseBean<CreationPageInfo> responseBean = new ResponseBean<>();

                try {
                    final GetRequest request = new GetRequest();
                    request.setPath("creations_page_info");
                    String result = request.executeGet();

                    // A null result is not parsed, so pageInfo stays empty and responseBean keeps
                    // ResponseBean's initial status.
                    if (result != null) {
                        JSONObject json = new JSONObject(result);

                        // A missing status or info key throws JSONException, which the catch below
                        // turns into status -1.
                        int status = json.getInt("status");
                        String info = json.getString("info");

                        responseBean.setInfo(info);
                        responseBean.setStatus(status);

                        // Only status 1 fills the lists; any other status leaves pageInfo empty
                        // and is reported as a failure further down.
                        if (status == 1) {
                            final JSONObject response = json.getJSONObject("response");
                            final JSONArray queued = response.getJSONArray("queued");
                            if (queued.length() > 0) {
                                for (int i = 0; i < queued.length(); i++) {
                                    CreationsItem item = new CreationsItem();
                                    JSONObject entry = queued.getJSONObject(i);
                                    // Queued entries carry only q and p. q becomes the id, p goes
                                    // to iid, the size is fixed at 720 by 720, and queue=true
                                    // makes CreationItemOpenTask open PaintingActivity for them.
                                    item.setId(entry.getInt("q"));
                                    item.setWidth(720);
                                    item.setHeight(720);
                                    item.setIid(entry.getInt("p"));
                                    item.queue = true;
                                    // Queued items are added to historyList before the history
                                    // entries, so they come first in that list.
                                    pageInfo.historyList.add(item);
                                }
                            }
                            final JSONArray history = response.getJSONArray("history");
                            if (history.length() > 0) {
                                for (int i = 0; i < history.length(); i++) {
                                    CreationsItem item = new CreationsItem();
                                    JSONObject entry = history.getJSONObject(i);
                                    item.setId(entry.getInt("id"));
                                    item.setUrl(entry.getString("url"));
                                    item.setWidth(entry.getInt("width"));
                                    item.setHeight(entry.getInt("height"));
                                    item.setTime(entry.getInt("time"));
                                    pageInfo.historyList.add(item);
                                }
                            }
                            final JSONArray shared = response.getJSONArray("shared");
                            if (shared.length() > 0) {
                                for (int i = 0; i < shared.length(); i++) {
                                    CreationsItem item = new CreationsItem();
                                    JSONObject entry = shared.getJSONObject(i);
                                    item.setId(entry.getInt("id"));
                                    item.setUrl(entry.getString("url"));
                                    item.setWidth(entry.getInt("width"));
                                    item.setHeight(entry.getInt("height"));
                                    item.setTime(entry.getInt("time"));
                                    // For shared entries, iid holds the entry's status field.
                                    item.setIid(entry.getInt("status"));

                                    pageInfo.sharedList.add(item);
                                }
                            }

                            // size is required; if it is missing, getJSONObject throws and the
                            // whole page is reported as a failure, even though the lists were
                            // already filled.
                            final JSONObject size = response.getJSONObject("size");
                            pageInfo.historySize = size.getInt("history");
                            pageInfo.sharedSize = size.getInt("shared");
                        }
                    }
                    responseBean.setResultObj(pageInfo);
                } catch (Exception e) {
                    // Any exception from the request or from parsing sets status -1 and a fixed
                    // error message.
                    AppLog.log(Log.WARN, "requestUrl", "creations_page_info————接口网络请求失败");
                    e.printStackTrace();
                    responseBean.setInfo("系统错误");
                    responseBean.setStatus(-1);
                }
                // After an exception the result object may not have been set, but status is then
                // -1, so finalPageInfo is used only on the success branch.
                final CreationPageInfo finalPageInfo = responseBean.getResultObj();
                // Local creations are read from the database only on success, using getCreationsPage(0)
                // plus the total count.
                if (responseBean.getStatus() == 1) {
                    List<AiCreation> localList = AppPreferences.getInstance().database.creationDao().getCreationsPage(0);
                    // If getCreationsPage returns null, no local items are added.
                    if (localList != null) {
                        for (AiCreation creation : localList) {
                            CreationsItem item = new CreationsItem(creation);
                            finalPageInfo.localList.add(item);
                        }
                    }
                    finalPageInfo.localSize = AppPreferences.getInstance().database.creationDao().count();

                    // On success, finalPageInfo is passed to LoadTask kind 2 on the handler's
                    // thread.
                    imageManager.handler.post(new LoadTask(responseCallback, finalPageInfo, 2));
                } else {
                    // On failure, this class is posted again as kind 2, with the callback as
                    // target and responseBean as argument, so the case 2 branch runs.
                    imageManager.handler.post(new CreationsLoadTask(responseCallback, responseBean, 2));
                }
                break;
            case 2:
                final ResponseCallback failureCallback = (ResponseCallback) target;
                final ResponseBean<CreationPageInfo> failedResponse = (ResponseBean<CreationPageInfo>) argument;
                // The callback receives the bean's status and info, for example -1 and the fixed
                // error message after an exception.
                failureCallback.onFailure(failedResponse.getStatus(), failedResponse.getInfo());
                break;
            default:
                // Every kind other than 0, 1 and 2 expects a File target and a ResponseCallback
                // argument, or the casts throw.
                final File targetFile = (File) target;
                final ResponseCallback callback = (ResponseCallback) this.argument;
                // The broken file is removed now. Failure is then reported as -1.
                targetFile.delete();
                callback.onFailure(-1, "保存文件出错,下载失败！");
        }
    }

}
