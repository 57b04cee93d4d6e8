/*
 * Sends a synchronous POST whose body is the multipart form the caller assembles in
 * multipartBuilder, and returns the response body as a string. The same guards, headers and error
 * fallback as the GET request apply: no main-thread calls, no empty url, a device User-Agent, the
 * auth token when set, and a status -1 JSON string when nothing readable comes back.
 */
package app.net;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cn.talrolor.aipaint.net.httprequest.HttpException;
import com.cn.talrolor.aipaint.net.httprequest.ResponseBean;

import java.io.IOException;
import java.util.Objects;

import app.log.AppLog;
import app.util.ToastUtil;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class MultipartRequest extends ApiRequest<MultipartRequest> {

    static {
        MediaType.parse("application/json");
    }

    /**
     * Must be filled by the caller before executeMultipart runs; OkHttp's build() rejects a
     * builder that has no parts.
     */
    public MultipartBody.Builder multipartBuilder;

    /**
     * 执行同步请求
     */
    public final String executeMultipart() throws HttpException {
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

        // The url is passed as is, without the parse-and-rebuild step the GET request uses.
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

        // The body is built here, after all headers, so every part added to the builder up to this
        // call is included.
        builder.post(multipartBuilder.build());

        Request request = builder.build();

        AppLog.debug("Now get HTTP request ");
        AppLog.debug("Req info is " + request.toString());


        // Creating a holder makes sure the static OkHttpClient exists before sharedClient is
        // dereferenced below.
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
                // A failed body read leaves "", so the fallback below applies. The body is still
                // closed in finally.
            } finally {
                body.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            AppLog.error("request be error " + toString());
            AppLog.error("request be error :" + url);

        }

        // Reached with an empty response after a failed call or body read, or with an empty body;
        // the caller then receives a serialized ResponseBean with status -1 and info "network
        // error".
        if (TextUtils.isEmpty(response)) {
            ResponseBean<String> responseBean = new ResponseBean<>();
            responseBean.setInfo("network error");
            responseBean.setResultObj(null);
            responseBean.setStatus(-1);
            response = gson.toJson(responseBean);
        }
        return response;
    }

}
