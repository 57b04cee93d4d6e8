package app.image;

import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.manager.RequestManage;
import com.cn.talrolor.aipaint.net.httprequest.ResponseBean;

import java.util.Objects;

/**
 * 创作项目请求任务类
 * <p>
 * 通过RequestManage提交针对创作项目的请求
 * 将请求结果通过Handler分发到主线程
 */
public final class DeleteCreationTask implements Runnable {

    /**
     * ImageManager实例引用
     */
    public final ImageManager host;
    /**
     * 请求类型
     */
    public final int creationSource;
    /**
     * 创作项目
     */
    public final CreationsItem item;
    /**
     * 回调接口
     */
    public final ResponseCallback callback;

    /**
     * 构造方法
     *
     * @param host  ImageManager实例
     * @param creationSource 请求类型
     * @param item  创作项目
     * @param callback   回调接口
     */
    public DeleteCreationTask(ImageManager host, int creationSource, CreationsItem item, ResponseCallback callback) {
        this.host = host;
        this.creationSource = creationSource;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Objects.requireNonNull(host);
        // deleteCreation returns its ResponseBean directly, so this thread blocks until the
        // request finishes. creationSource and item are passed through unchanged.
        ResponseBean<String> responseBean = RequestManage.getInstance().deleteCreation(creationSource, item);
        String result = responseBean.getResultObj();
        // 回到主线程
        host.handler.post(new ResponseDispatchTask(responseBean, callback, result, 3));
    }
}
