/*
 * Runs as the final step of several background requests, turning a ResponseBean and its parsed
 * payload into one ResponseCallback call; type 0 instead deletes a local creation file and its
 * database row, then posts a follow-up task to the ImageManager handler. The int type picks the
 * branch. Status 1 leads to onSuccess, and any other status leads to onFailure with the status and
 * info text. HotTopicSearchTask posts it with type 3, and PlazaInfoTask posts it with type 4,
 * which falls to the default branch. All four fields are final and fixed at construction.
 */
package app.image;

import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.bean.databean.PaintPageInfoBean;
import com.cn.talrolor.aipaint.bean.databean.PlazaPageInfo;
import com.cn.talrolor.aipaint.net.httprequest.ResponseBean;

import app.action.LoadAndUpdateTask;
import app.prefs.AppPreferences;

import java.io.File;
import java.util.List;
import java.util.Objects;

/**
 * 通用回调任务类
 * <p>
 * 用于删除创作文件，或在主线程中执行回调，支持多种数据类型的回调处理
 * 根据指定类型分发不同的处理逻辑
 */
public final class CallbackTask implements Runnable {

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
     * 类型标识，用于区分不同的回调处理逻辑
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
    public CallbackTask(ResponseBean target, ResponseCallback callback, Object payload, int type) {
        // Used for delivery types 1 to 4, where target is the ResponseBean being reported.
        this.type = type;
        this.target = target;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Any type other than 0 to 3 is handled as a plaza result, so type 4 or any larger value
        // lands in default.
        switch (type) {
            case 0: { // 删除创作文件及其记录。
                // target is cast to ImageManager here, so a type 0 task must come from the
                // three-argument constructor.
                ImageManager manager = (ImageManager) target;
                CreationsItem item = (CreationsItem) payload;
                Objects.requireNonNull(manager);
                // The database row is removed only after the file delete succeeds; when delete
                // returns false, the row stays and DeleteResultNotifier is posted with 0 instead
                // of reloading.
                if (new File(item.getPath()).delete()) {
                    AppPreferences.getInstance().database.creationDao().deleteById(item.getId());
                    manager.handler.post(new LoadAndUpdateTask(callback, 5));
                } else {
                    manager.handler.post(new DeleteResultNotifier(callback, 0));
                }
                return;
            }
            case 1: // 绘画页信息结果回调。
                ResponseBean paintInfoResponse = (ResponseBean) target;
                PaintPageInfoBean paintPageInfo = (PaintPageInfoBean) payload;
                if (paintInfoResponse.getStatus() == 1) {
                    callback.onSuccess(paintPageInfo, null);
                } else {
                    callback.onFailure(paintInfoResponse.getStatus(), paintInfoResponse.getInfo());
                }
                return;
            case 2: // 字符串结果回调，附带扩展数据。
                ResponseBean textResponse = (ResponseBean) target;
                String text = (String) payload;
                if (textResponse.getStatus() == 1) {
                    // Unlike types 1 and 4, the success call here carries the response's extData
                    // as its second argument.
                    callback.onSuccess(text, textResponse.getExtData());
                } else {
                    callback.onFailure(textResponse.getStatus(), textResponse.getInfo());
                }
                return;
            case 3: // 热门话题搜索结果回调。
                ResponseBean topicsResponse = (ResponseBean) target;
                List<String> topics = (List<String>) payload;
                if (topicsResponse.getStatus() == 1) {
                    callback.onSuccess(topics, topicsResponse.getExtData());
                } else {
                    callback.onFailure(topicsResponse.getStatus(), topicsResponse.getInfo());
                }
                return;
            default: // 广场页面初始数据回调。
                ResponseBean plazaResponse = (ResponseBean) target;
                PlazaPageInfo pageInfo = (PlazaPageInfo) payload;
                if (plazaResponse.getStatus() == 1) {
                    callback.onSuccess(pageInfo, null);
                } else {
                    callback.onFailure(plazaResponse.getStatus(), plazaResponse.getInfo());
                }
        }
    }

    /**
     * 构造方法（删除创作）
     *
     * @param target  ImageManager实例
     * @param payload 要删除的创作项目
     * @param callback  回调接口
     */
    public CallbackTask(ImageManager target, CreationsItem payload, ResponseCallback callback) {
        // The three-argument overload is the only way to build a delete task, and it fixes type to
        // 0.
        this.type = 0;
        this.target = target;
        this.payload = payload;
        this.callback = callback;
    }
}
