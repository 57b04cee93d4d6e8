package app.net;

import com.cn.talrolor.aipaint.net.httprequest.ContentType;
import com.google.gson.h_2;
import com.google.gson.i_2;

import okhttp3.Headers;
import okhttp3.Request;

/*
 * 描述：自定义网络请求
 */
public abstract class ApiRequest<T extends ApiRequest> {

    /**
     * 存放用戶的 token
     */
    public static String authToken = "";

    public String url;

    public HttpClientHolder httpClient;

    public h_2 gson;

    public ContentType contentType;

    /**
     * Each request builds a holder, whose constructor makes sure the shared OkHttpClient exists
     * before any call.
     */
    public ApiRequest() {
        this.httpClient = new HttpClientHolder();
        i_2 gsonBuilder = new i_2();
        gsonBuilder.i = false;
        this.gson = gsonBuilder.a();
    }

    /**
     * Appends path to the fixed API base. Returns this as T so calls chain on the subclass type.
     */
    public final T setPath(String path) {
        this.url = "https://www.aipaint.com.cn/api/" + path;
        return (T) this;
    }

    /**
     * 公共请求头，目前未添加任何头部
     */
    public final void addCommonHeaders(final Request.Builder builder) {
        Headers.Builder newHeadBuilder = new Headers.Builder();

    }
}
