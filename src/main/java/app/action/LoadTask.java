/*
 * Carries out the second half of several loads. It appends a page of creations to a web list and
 * sets the load-more state, fetches and parses the painting page's models into checkpoint and lora
 * groups with their tab labels, passes creation page info to a callback, or fails a download.
 * target and argument are cast according to kind, so the pair passed in must match the chosen
 * kind.
 */
package app.action;

import android.util.Log;
import android.webkit.WebView;

import app.image.CallbackTask;
import app.image.ImageManager;
import app.image.ResponseCallback;
import app.net.GetRequest;
import com.cn.talrolor.aipaint.activity.CreationSelectActivity;
import com.cn.talrolor.aipaint.bean.databean.CreationPageInfo;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.bean.databean.ModelsInfoBean;
import com.cn.talrolor.aipaint.bean.databean.PaintPageInfoBean;
import com.cn.talrolor.aipaint.manager.RequestManage;
import com.cn.talrolor.aipaint.net.httprequest.ResponseBean;
import app.log.AppLog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Kind 0 runs on the UI thread, posted from LoadAndUpdateTask. Kind 1 makes a blocking request and
 * delivers through imageManager.handler. Kind 2 calls the callback directly, and the default kind
 * reports a download failure.
 */
public final class LoadTask implements Runnable {
    /**
     * Chooses the branch in run(): 0, 1, 2, or any other value for the download-failure path.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public LoadTask(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> {
                CreationSelectActivity activity = ((CreationSelectActivity) target);
                // argument holds only the newly loaded page, not the full list.
                ArrayList<CreationsItem> items = (ArrayList<CreationsItem>) this.argument;
                WebView webView = activity.selector;
                String json = activity.gson.toJson(items);
                if (json != null) {
                    // JSONObject.quote wraps the JSON text in quotes and escapes quotes and
                    // backslashes, so the page function receives it as a single string argument.
                    // The call is skipped when gson returns null.
                    webView.evaluateJavascript("appendListData(" + JSONObject.quote(json) + ")", null);
                }
                activity.refreshLayout.finishLoadMore();
                // page holds the total count set by LoadAndUpdateTask kind 0. With page 45, after
                // 40 items load-more stays open. At 45 the footer switches to no-more-data.
                if (activity.items.size() < activity.page) {
                    activity.refreshLayout.finishLoadMore();
                } else {
                    activity.refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
            case 1 -> {
                ImageManager imageManager = ((ImageManager) target);
                ResponseCallback responseCallback = (ResponseCallback) argument;
                RequestManage requestManager = RequestManage.getInstance();
                // The response starts empty. Its status and info are set only once a reply string
                // arrives, so they stay at their defaults if executeGet returns null.
                ResponseBean<PaintPageInfoBean> response = new ResponseBean<>();
                PaintPageInfoBean pageInfo = new PaintPageInfoBean();
                // Default labels are added before the request, so they come first in the tag lists
                // and remain even when the reply has no models.
                pageInfo.checkpointTags.add("推荐");
                pageInfo.checkpointTags.add("全部");
                pageInfo.loraTags.add("已选择(0/5)");
                pageInfo.loraTags.add("推荐");
                pageInfo.loraTags.add("全部");
                try {
                    GetRequest request = new GetRequest();
                    request.setPath("paint_page_info");
                    String resultJson = request.executeGet();
                    if (resultJson != null) {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        int status = jsonObject.getInt("status");
                        response.setInfo(jsonObject.getString("info"));
                        response.setStatus(status);
                        // Only status 1 fills in models and disabled prompts. Other statuses still
                        // attach pageInfo, holding just the default labels.
                        if (status == 1) {
                            JSONObject dataObj = jsonObject.getJSONObject("response");
                            JSONArray modelsArray = dataObj.getJSONArray("models_list");
                            if (modelsArray.length() > 0) {
                                ArrayList<ModelsInfoBean> checkpoints = new ArrayList<>();
                                ArrayList<ModelsInfoBean> loras = new ArrayList<>();
                                for (int i = 0; i < modelsArray.length(); i++) {
                                    JSONObject object = modelsArray.getJSONObject(i);
                                    ModelsInfoBean model = new ModelsInfoBean();
                                    model.title = object.getString("title");
                                    model.name = object.getString("name");
                                    model.icon = object.getString("icon");
                                    model.prompt = object.getString("prompt");
                                    // Numeric flags become booleans, and only 1 counts as true.
                                    model.recommend = object.getInt("recommend") == 1;
                                    model.favorite = object.getInt("favorite") == 1;
                                    // weight arrives as a string. A non-numeric value throws and
                                    // sends the whole response to the catch block.
                                    model.weightSuggested = Float.parseFloat(object.getString("weight"));
                                    model.tag = object.getString("tag");
                                    // Type 1 models are checkpoints and every other type is a
                                    // lora. Each group feeds its own tag list.
                                    if (object.getInt("type") == 1) {
                                        checkpoints.add(model);
                                        // The tag compared here is skipped in the loop so that it
                                        // is offered once after the loop, after every other tag.
                                        if (!"其他".equals(model.tag)) {
                                            requestManager.addSplitItems(pageInfo.checkpointTags, model.tag);
                                        }
                                    } else {
                                        loras.add(model);
                                        if (!"其他".equals(model.tag)) {
                                            requestManager.addSplitItems(pageInfo.loraTags, model.tag);
                                        }
                                    }
                                }
                                requestManager.addSplitItems(pageInfo.checkpointTags, "其他");
                                requestManager.addSplitItems(pageInfo.loraTags, "其他");
                                pageInfo.checkpointList = checkpoints;
                                pageInfo.loraList = loras;
                            }
                            JSONArray promptsArray = dataObj.getJSONArray("disabled_prompt");
                            if (promptsArray.length() > 0) {
                                for (int i = 0; i < promptsArray.length(); i++) {
                                    pageInfo.disabledPrompt.add(promptsArray.getString(i));
                                }
                            }
                        }
                        // pageInfo is attached only when a reply string arrived. If an exception
                        // is thrown, this line is never reached and the result object stays unset.
                        response.setResultObj(pageInfo);
                    }
                } catch (Exception e) {
                    // Any request, JSON or number-format exception turns the whole response into a
                    // failure with status -1, and partly parsed models are dropped.
                    AppLog.log(Log.WARN, "requestUrl", "paint_page_info——————接口网络请求失败");
                    e.printStackTrace();
                    response.setInfo("系统错误");
                    response.setStatus(-1);
                }
                PaintPageInfoBean resultBean = response.getResultObj();
                // The result goes through the manager's handler, so the callback runs on that
                // handler's thread rather than this worker.
                imageManager.handler.post(new CallbackTask(response, responseCallback, resultBean, 1));
            }
            case 2 -> {
                ResponseCallback responseCallback = (ResponseCallback) this.target;
                CreationPageInfo pageInfo = (CreationPageInfo) this.argument;

                // Called on the thread running this task, with no second value.
                responseCallback.onSuccess(pageInfo, null);
            }
            default -> {
                File file = (File) target;
                ResponseCallback callback = (ResponseCallback) argument;
                // deleteOnExit only marks the file for removal when the JVM exits. It is not
                // deleted now.
                file.deleteOnExit();
                // The failure is reported with code -1.
                callback.onFailure(-1, "下载失败！");
            }
        }
    }
}
