/*
 * Sends a synchronous GET to the url set through setPath and returns the body as a string,
 * refusing to run on the main thread or with an empty url. Headers carry a device-based User-Agent
 * and, when set, the static auth token; failures turn into a JSON error string.
 */
package app.net;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cn.talrolor.aipaint.net.httprequest.HttpException;
import com.cn.talrolor.aipaint.net.httprequest.ResponseBean;

import java.io.IOException;

import app.log.AppLog;
import app.util.ToastUtil;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class GetRequest extends ApiRequest<GetRequest> {

    /**
     * 执行同步请求
     */
    public final String executeGet() throws HttpException {
        AppLog.info(ToastUtil.threadName());

        // 不允许在主线程执行同步请求
        if (ToastUtil.isMainThread()) {
            throw new HttpException("在主线程不能执行同步访问");
        }

        // 判断数据是否可用
        if (TextUtils.isEmpty(this.url)) {
            throw new HttpException("url can not be null !");
        }

        // The url is parsed and rebuilt so the request uses OkHttp's normalized form of it.
        HttpUrl httpUrl = HttpUrl.parse(this.url).newBuilder().build();
        String realUrl = httpUrl.toString();

        AppLog.info("GET URL is" + realUrl);

        Request.Builder builder = new Request.Builder().url(realUrl);

        StringBuilder sb = new StringBuilder();
        sb.append("com.cn.talrolor.aipaint\\(").append(Build.BRAND).append(",").append(Build.MODEL).append(",").append(Build.DEVICE);
        sb.append(",Android" + Build.VERSION.RELEASE).append(",").append(Build.VERSION.SDK_INT).append(";Build").append("2.2.0");
        sb.append(";en)");

        String userAgent = sb.toString();

        // addHeader appends rather than replaces, so any existing User-Agent is removed first to
        // leave a single value.
        builder.removeHeader("User-Agent");
        builder.addHeader("User-Agent", userAgent);

        // 自动添加公共头部
        addCommonHeaders(builder);
        if (!TextUtils.isEmpty(authToken)) {
            builder.addHeader("X-Authorization", authToken);
        }

        Request request = builder.build();

        // Constructing a holder creates the shared OkHttpClient on first use; the call below goes
        // through that static client, whose interceptor swaps scheme, host and port when the
        // aipaint.server property is set.
        httpClient = new HttpClientHolder();
        String response = "";
        try {
            Response executeResponse = HttpClientHolder.sharedClient.newCall(request).execute();
            ResponseBody body = executeResponse.body();

            try {
                response = body.string();
            } catch (IOException e) {
                AppLog.error("http__):" + executeResponse.toString());
                e.printStackTrace();
                AppLog.log(Log.WARN, "获取 response为空", e.getMessage());
            } finally {
                body.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            AppLog.error("request be error " + toString());
        }


        // Covers an IOException on the call, a failed body read and an empty body alike: Gson
        // serializes status -1 and info "network error", and the null result is left out because
        // nulls are not serialized by default.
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
