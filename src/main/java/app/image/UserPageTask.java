/*
 * Covers two profile-related network calls and two result deliveries, selected by type. Type 0
 * loads the next 20 shared works and posts a new UserPageTask of type 1, which calls the callback
 * with the list. Type 2 sends an edited profile as a multipart form and posts a
 * ResponseDispatchTask with code 1. The default branch hands a list and the info text to
 * onSuccess. Types 0 and 2 need the ImageManager constructor, because their target is cast to
 * ImageManager and its handler posts the result.
 */
package app.image;

import android.graphics.Bitmap;
import android.util.Log;

import com.cn.talrolor.aipaint.bean.databean.CreationPageInfo;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.manager.RequestManage;
import com.cn.talrolor.aipaint.net.httprequest.ResponseBean;

import app.net.GetRequest;
import app.net.MultipartRequest;
import app.log.AppLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户页面相关操作任务类
 * <p>
 * 用于执行用户信息修改、用户作品加载等操作
 */
public final class UserPageTask implements Runnable {

    /**
     * 网络响应对象或ImageManager实例
     */
    public final Object target;
    /**
     * 回调接口
     */
    public final ResponseCallback callback;
    /**
     * 数据对象
     */
    public final Object payload;
    /**
     * 类型标识，用于区分不同的操作类型
     */
    public final int type;

    /**
     * 构造方法
     *
     * @param target  网络响应对象
     * @param callback  回调接口
     * @param payload    数据对象
     * @param type 类型标识
     */
    public UserPageTask(ResponseBean target, ResponseCallback callback, Object payload, int type) {
        // Overload for delivery type 1 and the default branch, where target is the finished
        // ResponseBean.
        this.type = type;
        this.target = target;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Type 0 fetches shared works and posts this same class back with type 1 to deliver them.
        // Type 2 posts a ResponseDispatchTask. The default branch only delivers a list.
        switch (type) {
            case 0: { // 加载个人分享的作品。
                ImageManager manager = (ImageManager) target;
                CreationPageInfo pageInfo = (CreationPageInfo) payload;
                Objects.requireNonNull(manager);
                RequestManage manage = RequestManage.getInstance();
                // The offset is the count of shared items already held; with 20 loaded the path is
                // creations_page_load_more_shared?size=20&offset=20.
                int size = pageInfo.sharedList.size();
                Objects.requireNonNull(manage);
                ArrayList list = new ArrayList<>();
                ResponseBean bean = new ResponseBean<>();
                String url = "creations_page_load_more_shared?size=20&offset=" + size;
                try {
                    GetRequest request = new GetRequest();
                    request.setPath(url);
                    String response = request.executeGet();
                    if (response != null) {
                        JSONObject object = new JSONObject(response);
                        int status = object.getInt("status");
                        bean.setInfo(object.getString("info"));
                        bean.setStatus(status);
                        if (status == 1) {
                            JSONArray jsonArray = object.getJSONObject("response").getJSONArray("shared");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CreationsItem item = new CreationsItem();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    item.setId(jsonObject.getInt("id"));
                                    item.setUrl(jsonObject.getString("url"));
                                    item.setWidth(jsonObject.getInt("width"));
                                    item.setHeight(jsonObject.getInt("height"));
                                    item.setTime(jsonObject.getInt("time"));
                                    // Unlike history items, each shared item also stores the JSON
                                    // status field through setIid.
                                    item.setIid(jsonObject.getInt("status"));
                                    list.add(item);
                                }
                            }
                        }
                    }
                    // An empty list is stored when the body is null or status is not 1; only an
                    // exception leaves the result unset, and type 1 then reports the failure
                    // status.
                    bean.setResultObj(list);
                } catch (Exception e) {
                    AppLog.log(Log.WARN, "requestUrl",
                            "creations_page_load_more_shared\u2014\u2014\u2014\u2014\u63a5\u53e3\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                    e.printStackTrace();
                    bean.setInfo("\u7cfb\u7edf\u9519\u8bef");
                    bean.setStatus(-1);
                }
                ArrayList resultObj = (ArrayList) bean.getResultObj();
                // The result goes back through this class with type 1, so the callback runs from
                // the handler rather than directly here.
                manager.handler.post(new UserPageTask(bean, callback, resultObj, 1));
                return;
            }
            case 1: // 加载个人分享的作品结果回调。
                ResponseBean sharedResponse = (ResponseBean) target;
                ArrayList<CreationsItem> shareList = (ArrayList<CreationsItem>) payload;
                if (sharedResponse.getStatus() == 1) {
                    // Shared works arrive with a null second argument, whereas the default branch
                    // passes the info text.
                    callback.onSuccess(shareList, null);
                } else {
                    callback.onFailure(sharedResponse.getStatus(), sharedResponse.getInfo());
                }
                return;
            case 2: { // 修改用户信息。
                ImageManager manager = (ImageManager) target;
                // params must hold five entries in order: an optional Bitmap, then nickname,
                // intro, sex and age. A shorter array throws ArrayIndexOutOfBoundsException before
                // any request is sent.
                Object[] params = (Object[]) payload;
                Objects.requireNonNull(manager);
                Objects.requireNonNull(RequestManage.getInstance());
                ResponseBean bean = new ResponseBean<>();
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                Bitmap bitmap = (Bitmap) params[0];
                // Without a bitmap the image part is left out and only the four text fields are
                // sent.
                if (bitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The image is compressed to WEBP at quality 100 and sent as image/webp.
                    bitmap.compress(Bitmap.CompressFormat.WEBP, 100, stream);
                    builder.addFormDataPart("image", "image.webp", RequestBody.create(MediaType.parse("image/webp"), stream.toByteArray()));
                }
                // String.valueOf turns a null entry into the text null and a number into its
                // decimal form, so age 25 is sent as 25.
                builder.addFormDataPart("nickname", String.valueOf(params[1]));
                builder.addFormDataPart("intro", String.valueOf(params[2]));
                builder.addFormDataPart("sex", String.valueOf(params[3]));
                builder.addFormDataPart("age", String.valueOf(params[4]));
                try {
                    MultipartRequest request = new MultipartRequest();
                    request.setPath("modify_user_info");
                    request.multipartBuilder = builder;
                    String response = request.executeMultipart();
                    if (response != null) {
                        JSONObject object = new JSONObject(response);
                        int status = object.getInt("status");
                        bean.setInfo(object.getString("info"));
                        bean.setStatus(status);
                        // On success the raw response field is kept as a string; any other status
                        // stores {}, so the dispatch task still gets a non-null string.
                        if (status == 1) {
                            bean.setResultObj(object.getString("response"));
                        } else {
                            bean.setResultObj("{}");
                        }
                    }
                } catch (Exception e) {
                    // An exception from executeMultipart or from JSON parsing sets status -1 and
                    // leaves the result string unset by this code.
                    AppLog.log(Log.WARN, "requestUrl",
                            "modify_user_info\u2014\u2014\u2014\u2014\u63a5\u53e3\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                    e.printStackTrace();
                    bean.setInfo("\u7cfb\u7edf\u9519\u8bef");
                    bean.setStatus(-1);
                }
                String resultObj = (String) bean.getResultObj();
                manager.handler.post(new ResponseDispatchTask(bean, callback, resultObj, 1));
                return;
            }
            default: // 列表结果回调。
                ResponseBean listResponse = (ResponseBean) target;
                List updateList = (List) payload;
                if (listResponse.getStatus() == 1) {
                    // Success passes the list together with the info text as the second argument.
                    callback.onSuccess(updateList, listResponse.getInfo());
                } else {
                    callback.onFailure(listResponse.getStatus(), listResponse.getInfo());
                }
        }
    }

    /**
     * 构造方法（带操作类型）
     *
     * @param target  ImageManager实例
     * @param payload 数据对象
     * @param callback  回调接口
     * @param type 操作类型
     */
    public UserPageTask(ImageManager target, Object payload, ResponseCallback callback, int type) {
        // Overload for types 0 and 2; Java picks it over the ResponseBean constructor because of
        // the ImageManager argument type.
        this.type = type;
        this.target = target;
        this.payload = payload;
        this.callback = callback;
    }

}
