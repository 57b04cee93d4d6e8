/*
 * Calls the app's server endpoints and turns each JSON reply into a ResponseBean. Callers share
 * one instance from getInstance. deleteCreation sends a GET to one of two delete endpoints, and
 * postForm posts form fields to a given URL. Both read status and info, keep the payload on status
 * 1 or the info text otherwise, and report any failure as status -1.
 */
package com.cn.talrolor.aipaint.manager;

import android.net.Uri;
import android.util.Log;

import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.net.httprequest.ContentType;
import com.cn.talrolor.aipaint.net.httprequest.ResponseBean;
import com.google.gson.GsonBuilder;

import app.net.GetRequest;
import app.net.PostRequest;

import app.log.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * (请求数据管理)<br>
 * </p>
 */
public final class RequestManage {
    public volatile static RequestManage instance;
    public RequestManage() {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        gsonBuilder.create();
    }
    /**
     * Lazily builds the shared instance. The second null check inside the lock stops two racing
     * threads from each creating one, and the volatile field makes the finished object visible to
     * other threads.
     */
    public static RequestManage getInstance() {
        if (instance == null) {
            synchronized (RequestManage.class) {
                if (instance == null) {
                    instance = new RequestManage();
                }
            }
        }
        return instance;
    }


    /**
     * 追加
     */
    public final void addSplitItems(List<String> list, String csv) {
        // A null list is left untouched, while a null csv throws. Each comma-separated id is added
        // only if absent, so list [a] with "a,b" becomes [a, b].
        if (null == list) return;

        // String.split drops trailing empty fields, so "a,b," adds only a and b. An inner empty
        // field, as in "a,,b", still adds an empty string.
        String[] items = csv.split(",");
        for (String item : items) {
            if (!list.contains(item)) {
                list.add(item);
            }
        }
    }

    /**
     * 删除
     */
    public final ResponseBean<String> deleteCreation(int creationSource, CreationsItem creationItem) {
        String requestUrl = "delete_history_creation";
        ResponseBean<String> ret = new ResponseBean<String>();
        // Source 0 picks the history endpoint and 2 the shared one. Any other value, such as 1,
        // keeps the history default set above.
        switch (creationSource) {
            case 0:
                requestUrl = "delete_history_creation";
                break;
            case 2:
                requestUrl = "delete_shared_creation";
                break;
        }
        try {
            GetRequest httpRequest = new GetRequest();
            // Uri.encode escapes the creation URL so that & or ? inside it cannot break the query.
            // A null creationItem throws here and is handled by the catch.
            httpRequest.setPath(requestUrl+"?id="+creationItem.getId()+"&&"+"url="+Uri.encode(creationItem.getUrl()));
            // 响应结果
            String rspJsonStr = httpRequest.executeGet();
            JSONObject jsonObj = new JSONObject(rspJsonStr);
            int status = jsonObj.getInt("status");
            String info = jsonObj.getString("info");
            ret.setInfo(info);
            ret.setStatus(status);
            // On success the payload is the info field nested inside response; otherwise the
            // top-level info text doubles as the result.
            if (status == 1) {
                JSONObject json = jsonObj.getJSONObject("response");
                ret.setResultObj(json.getString("info"));
            }else {
                ret.setResultObj(info);
            }
        } catch (Exception e) {
            // Network errors and malformed JSON end up here, as do replies missing a key, because
            // getInt and getString throw. The result then has status -1 and a null resultObj.
            AppLog.log(Log.WARN, "requestUrl", "delete_history_creation————接口网络请求失败");
            e.printStackTrace();
            ret.setInfo("系统错误");
            ret.setStatus(-1);
        }
        return ret;
    }

    public enum RequestType{
        GET,
        POST
    }



    public final ResponseBean<String> postForm(String url, HashMap<String, String> paramsMap) {
        ResponseBean<String> ret = new ResponseBean<String>();
        try {
            PostRequest httpRequest = new PostRequest();
            httpRequest.contentType = ContentType.FORM;
            httpRequest.url = url;
            
            // A null map sends the form with no fields.
            if (paramsMap != null) {
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    String key = entry.getKey();
                    String val = entry.getValue();
                    httpRequest.formFields.put(key, val);
                }
            }

            // 响应结果
            String rspString = httpRequest.executePost();
            JSONObject json = new JSONObject(rspString);
            int status = json.getInt("status");
            String info = json.getString("info");
            ret.setInfo(info);
            ret.setStatus(status);
            // Status 1 is success, matching ResponseBean.hasError. The response field is read as
            // text for the caller to parse.
            if (status == 1) {
                // 请求成功
                ret.setResultObj(json.getString("response"));
            } else {
                // 错误描述
                ret.setResultObj(info);
            }
        } catch (Exception e) {
            AppLog.log(Log.WARN, "requestString:", url + " 网络请求失败");
            e.printStackTrace();
            ret.setInfo("系统错误");
            ret.setStatus(-1);
        }
        return ret;
    }

}
