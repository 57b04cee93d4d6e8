/*
 * Shared base for the request classes: it holds the target url, a content type, a Gson that leaves
 * HTML characters unescaped, and a static auth token that the subclasses add as a header.
 */
package app.net;

import com.cn.talrolor.aipaint.net.httprequest.ContentType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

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

    public Gson gson;

    public ContentType contentType;

    public ApiRequest() {
        this.httpClient = new HttpClientHolder();
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        this.gson = gsonBuilder.create();
    }

    /**
     * Puts path after the fixed API base url and returns this cast to T so calls chain, as in new
     * GetRequest().setPath(p).executeGet().
     */
    public final T setPath(String path) {
        this.url = "https://www.aipaint.com.cn/api/" + path;
        return (T) this;
    }

    /**
     * 公共请求头，目前未添加任何头部
     */
    public final void addCommonHeaders(final Request.Builder builder) {
    }
}
