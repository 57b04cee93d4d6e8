package app.callback;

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

/**
 * One Runnable serves four jobs selected by kind. 0 sets the prompt text, 1 loads the creations
 * page, 2 reports a failure, and any other value drops a file and reports.
 */
public final class CreationsLoadTask implements Runnable {

    public final int kind;
    public final Object target;
    public final Object callback;

    public CreationsLoadTask(Object target, Object callback, int kind) {
        this.kind = kind;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (this.kind) {

            case 0:
                final PaintingPromptCallback paintingPromptCallback = (PaintingPromptCallback) target;
                final String promptText = (String) callback;
                paintingPromptCallback.paintingFragment.promptEdit.setText(promptText);
                break;
            case 1:
                final ResponseCallback responseCallback = (ResponseCallback) callback;
                ImageManager imageManager = (ImageManager) target;

                RequestManage.getInstance();

                final CreationPageInfo pageInfo = new CreationPageInfo();

                final ResponseBean<CreationPageInfo> bean2 = new ResponseBean<>();

                try {
                    final GetRequest request = new GetRequest();
                    request.setPath("creations_page_info");
                    String result = request.executeGet();

                    // A null result is not parsed, so pageInfo stays empty and bean2 keeps
                    // ResponseBean's initial status.
                    if (result != null) {
                        JSONObject json = new JSONObject(result);

                        int status = json.getInt("status");
                        String info = json.getString("info");

                        bean2.setInfo(info);
                        bean2.setStatus(status);

                        // Only status 1 fills pageInfo. Other statuses keep the server's info and
                        // status for the failure path.
                        if (status == 1) {
                            final JSONObject response = json.getJSONObject("response");
                            final JSONArray queued = response.getJSONArray("queued");
                            // Queued entries are added to historyList first, so they lead the
                            // history. Each gets a fixed 720x720 size, q as id, p as iid, and
                            // queue set to true, which CreationItemOpenTask checks.
                            if (queued.length() > 0) {
                                for (int i = 0; i < queued.length(); i++) {
                                    CreationsItem item = new CreationsItem();
                                    JSONObject jsonArray = queued.getJSONObject(i);
                                    item.setId(jsonArray.getInt("q"));
                                    item.setWidth(720);
                                    item.setHeight(720);
                                    item.setIid(jsonArray.getInt("p"));
                                    item.queue = true;
                                    pageInfo.historyList.add(item);
                                }
                            }
                            // A missing key in any entry throws, and the catch turns the whole
                            // load into status -1.
                            final JSONArray up = response.getJSONArray("history");
                            if (up.length() > 0) {
                                for (int i = 0; i < up.length(); i++) {
                                    CreationsItem item = new CreationsItem();
                                    JSONObject jsonArray = up.getJSONObject(i);
                                    item.setId(jsonArray.getInt("id"));
                                    item.setUrl(jsonArray.getString("url"));
                                    item.setWidth(jsonArray.getInt("width"));
                                    item.setHeight(jsonArray.getInt("height"));
                                    item.setTime(jsonArray.getInt("time"));
                                    pageInfo.historyList.add(item);
                                }
                            }
                            final JSONArray shared = response.getJSONArray("shared");
                            if (shared.length() > 0) {
                                for (int i = 0; i < shared.length(); i++) {
                                    CreationsItem item = new CreationsItem();
                                    JSONObject jsonArray = shared.getJSONObject(i);
                                    item.setId(jsonArray.getInt("id"));
                                    item.setUrl(jsonArray.getString("url"));
                                    item.setWidth(jsonArray.getInt("width"));
                                    item.setHeight(jsonArray.getInt("height"));
                                    item.setTime(jsonArray.getInt("time"));
                                    // Shared items keep the server "status" in iid.
                                    item.setIid(jsonArray.getInt("status"));

                                    pageInfo.sharedList.add(item);
                                }
                            }

                            // The totals come from the server and can differ from the list lengths
                            // above.
                            final JSONObject size = response.getJSONObject("size");
                            pageInfo.historySize = size.getInt("history");
                            pageInfo.sharedSize = size.getInt("shared");
                        }
                    }
                    bean2.setResultObj(pageInfo);
                } catch (Exception e) {
                    AppLog.log(5, "requestUrl", "creations_page_info————接口网络请求失败");
                    e.printStackTrace();
                    bean2.setInfo("系统错误");
                    bean2.setStatus(-1);
                }
                final CreationPageInfo finalPageInfo = bean2.getResultObj();
                // Local creations are read from the database only on success, using loadPage(0)
                // plus the total count.
                if (bean2.getStatus() == 1) {
                    List<AiCreation> localList = AppPreferences.getInstance().database.creationDao().getCreationsPage(0);
                    if (localList != null) {
                        for (AiCreation bean : localList) {
                            CreationsItem item = new CreationsItem(bean);
                            finalPageInfo.localList.add(item);
                        }
                    }
                    finalPageInfo.localSize = AppPreferences.getInstance().database.creationDao().count();

                    // Success posts to LoadTask kind 2. Failure posts back to this class, where
                    // kind 2 calls onFailure with the status and info.
                    imageManager.handler.post(new LoadTask(responseCallback, finalPageInfo, 2));
                } else {
                    imageManager.handler.post(new CreationsLoadTask(responseCallback, bean2, 2));
                }
                break;
            case 2:
                final ResponseCallback responseCallback1 = (ResponseCallback) target;
                final ResponseBean<CreationPageInfo> bean = (ResponseBean<CreationPageInfo>) callback;
                responseCallback1.onFailure(bean.getStatus(), bean.getInfo());
                break;
            default:
                final File targetFile = (File) target;
                final ResponseCallback callback = (ResponseCallback) this.callback;
                // The broken file is removed now. Failure is then reported as -1.
                targetFile.delete();
                callback.onFailure(-1, "保存文件出错,下载失败！");
        }
    }

}
