/*
 * Sends a synchronous form-encoded POST built from formFields and returns the response body as a
 * string. After the main-thread and empty-url guards and the User-Agent and token headers, the
 * content type picks the body: only FORM builds a body and reaches the network, while JSON,
 * including a null type defaulted to JSON, ends in HttpException. Network or read failures give a
 * status -1 JSON error string, as in the other request classes.
 */
package app.net;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cn.talrolor.aipaint.net.httprequest.ContentType;
import com.cn.talrolor.aipaint.net.httprequest.HttpException;
import com.cn.talrolor.aipaint.net.httprequest.ResponseBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

import app.log.AppLog;
import app.util.ToastUtil;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class PostRequest extends ApiRequest<PostRequest> {
    /**
     * Raw map of form field names to values; keys and values are read as strings when the form
     * body is built.
     */
    public HashMap formFields = new HashMap<>();

    static {
        MediaType.parse("application/json");
    }

    /**
     * 执行同步请求
     */
    public final String executePost() throws HttpException {
        String response = "";

        AppLog.info(ToastUtil.threadName());

        // 不允许在主线程执行同步请求
        if (ToastUtil.isMainThread()) {
            throw new HttpException("在主线程不能执行同步访问");
        }

        // 判断数据是否可用
        if (TextUtils.isEmpty(url)) {
            throw new HttpException("url can not be null !");
        }

        Request.Builder builder = new Request.Builder().url(url);
        StringBuilder sb = new StringBuilder();
        sb.append("com.cn.talrolor.aipaint\\(").append(Build.BRAND).append(",").append(Build.MODEL).append(",").append(Build.DEVICE);
        sb.append(",Android" + Build.VERSION.RELEASE).append(",").append(Build.VERSION.SDK_INT).append(";Build").append("2.2.0");
        sb.append(";en)");

        String userAgent = sb.toString();
        builder.removeHeader("User-Agent");
        builder.addHeader("User-Agent", userAgent);

        // 自动添加公共头部
        addCommonHeaders(builder);
        if (!TextUtils.isEmpty(authToken)) {
            builder.addHeader("X-Authorization", authToken);
        }

        if (this.contentType == null) {
            this.contentType = ContentType.JSON;
        }
        // The default branch handles any ContentType constant other than JSON and FORM.
        switch (contentType) {
            case JSON:
                throw new HttpException("body can not be null !");
            case FORM:
                // formFields is public and may be replaced with null, which is rejected here; an
                // empty map still posts an empty form.
                if (this.formFields == null) {
                    throw new HttpException("body can not be null !");
                }


                FormBody.Builder formBuilder = new FormBody.Builder();
                HashMap<String, String> map = this.formFields;
                if (map != null && !map.isEmpty()) {
                    Set<String> mapKeySet = map.keySet();
                    // Iterates in HashMap order, not insertion order; fields a=1 and b=2 become a
                    // body of a=1&b=2 or b=2&a=1, whichever order the map yields.
                    for (String key : mapKeySet) {
                        formBuilder.add(key, map.get(key));
                    }
                }

                // The form body is attached as a POST after all headers are set; unlike a
                // multipart body it builds even with zero fields.
                builder.post(formBuilder.build());

                Request request = builder.build();

                AppLog.debug("Now get HTTP request ");
                AppLog.debug("Req info is " + request.toString());


                // Ensures the static client is created before the call dereferences sharedClient.
                httpClient = new HttpClientHolder();

                AppLog.error("http__):" + url);
                try {
                    Objects.requireNonNull(httpClient);
                    Response executeResponse = HttpClientHolder.sharedClient.newCall(request).execute();
                    AppLog.info("response:" + executeResponse.toString());
                    ResponseBody body = executeResponse.body();
                    try {
                        response = body.string();
                        AppLog.info("网络请求返回的数据response:");
                        AppLog.dump(response);
                    } catch (IOException e) {
                        AppLog.error("http__):" + executeResponse.toString());
                        e.printStackTrace();
                        AppLog.log(Log.WARN, "获取 response为空", e.getMessage());
                        // A failed body read leaves the response empty, so the network-error
                        // fallback below applies. The finally block still closes the body.
                    } finally {
                        body.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    AppLog.error("request be error " + toString());
                    AppLog.error("request be error :" + url);

                }

                // Both caught failures and a readable but empty body land here, replacing the
                // empty string with a serialized ResponseBean holding status -1 and info "network
                // error".
                if (TextUtils.isEmpty(response)) {
                    ResponseBean<String> responseBean = new ResponseBean<>();
                    responseBean.setInfo("network error");
                    responseBean.setResultObj(null);
                    responseBean.setStatus(-1);
                    response = gson.toJson(responseBean);
                }
                return response;
            default:
                throw new HttpException("ContentType can not be null !");
        }
    }

}
